/*
 * Summarises one month's traffic: the MMS count, data volume and content count arrive as arguments
 * and are shown under a Spanish month title, with a last-update label. The detail button fetches
 * the first 50-row page of that month's records and passes it, with the month offset, to the
 * detail screen. The change-month button opens month selection. Each new request cancels the
 * previous task, so only one runs at a time, and onDestroy cancels the last one.
 */
package com.callarix.mimovistar.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetDataInfoAction;
import com.callarix.commons.services.api.GetDataInfoResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.mimovistar.MiMovistarActivity;
import com.callarix.mimovistar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint({ "DefaultLocale", "ValidFragment" })
public class DataListFragment extends MiMovistarPlataformFragment {

	// Fragment arguments
	private int mMonth;
	private int mMms;
	// Data volume in kilobytes, as kb2Mb and the unit labels treat it.
	private int mData;
	private int mContent;

	private ServiceTask mTaskGetDataInfo;

	private TextView vTitle;
	private TextView vMmsLbl;
	private TextView vMmsCount;
	private TextView vDataLbl;
	private TextView vDataCount;
	private TextView vContentLbl;
	private TextView vContentCount;
	private TextView vLastUpdateLbl;
	private Button vBtnShowDetail;
	private Button vBtnChangeMonth;

	DataListFragment() {
	}

	public static DataListFragment newInstance(int month, int mms, int data, int content) {
		DataListFragment f = new DataListFragment();

		// Supply parameters as an argument.
		Bundle args = new Bundle();
		args.putInt("month", month);
		args.putInt("mms", mms);
		args.putInt("data", data);
		args.putInt("content", content);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMonth = getArguments().getInt("month");
		mMms = getArguments().getInt("mms");
		mData = getArguments().getInt("data");
		mContent = getArguments().getInt("content");

	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.data_list_fragment, container, false);

		vTitle = (TextView) view.findViewById(R.id.data_list_title);
		vMmsLbl = (TextView) view.findViewById(R.id.data_list_mms);
		vMmsCount = (TextView) view.findViewById(R.id.data_list_mms_counts);
		vDataLbl = (TextView) view.findViewById(R.id.data_list_data);
		vDataCount = (TextView) view.findViewById(R.id.data_list_data_counts);
		vContentLbl = (TextView) view.findViewById(R.id.data_list_content);
		vContentCount = (TextView) view.findViewById(R.id.data_list_content_counts);
		vLastUpdateLbl = (TextView) view.findViewById(R.id.last_update);

		vBtnShowDetail = (Button) view.findViewById(R.id.data_list_show_detail);
		vBtnChangeMonth = (Button) view.findViewById(R.id.data_list_change_month);

		vBtnShowDetail.setOnClickListener(this);
		vBtnChangeMonth.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (MiMovistarActivity.class.isInstance(getActivity())) {
			TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);

			// Values of 1024 and above show in megabytes: 1536 gives 1536 / 1024 = 1.5, shown as
			// "1.50" with the megabyte label, while 512 shows as "512.00" with the kilobyte label.
			if (mData > 1023) {
				vDataCount.setText(String.format("%.2f", kb2Mb(mData)) + " " + getString(R.string.data_mbytes));
			} else {
				vDataCount.setText(String.format("%.2f", (float) mData) + " " + getString(R.string.data_kbytes));
			}

			vMmsCount.setText(String.valueOf(mMms));

			vContentCount.setText(String.valueOf(mContent));

			SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM");
			Calendar calendar = Calendar.getInstance();
			// The label shows the date two days before today, as day/month.
			calendar.add(Calendar.DAY_OF_YEAR, -2);
			vLastUpdateLbl.setText(String.format(getString(R.string.last_update), sdf2.format(calendar.getTime())));

			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vBtnShowDetail, vBtnChangeMonth);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vMmsLbl, vMmsCount, vDataLbl, vDataCount, vContentLbl,
					vContentCount, vLastUpdateLbl);

			Calendar now = Calendar.getInstance();
			// avoid rolling over into the next month on days the target month lacks
			now.set(Calendar.DAY_OF_MONTH, 1);
			now.set(Calendar.MONTH, mMonth);

			Locale locale = new Locale("ES");
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM", locale);
			String month = sdf.format(now.getTime()).toUpperCase();

			vTitle.setText(getString(R.string.data_list_title, month));

			// tracking
			getBaseActivity().track(getString(R.string.track_resumentrafico));
		}
	}

	// Rounds to two decimals before formatting: 1000000 / 1024 = 976.5625, and times 100 this
	// rounds to 97656, giving 976.56.
	private double kb2Mb(double kBytes) {
		return Math.round(kBytes / 1024 * 100) / 100.0;
	}

	@Override
	public void onClick(View v) {
		if (R.id.data_list_show_detail == v.getId()) {

			Calendar rightNow = Calendar.getInstance();
			int currentMonth = rightNow.get(Calendar.MONTH);

			// delta between the shown month and the current month, sent to the backend; December
			// (11) seen in January gives -1
			final int monthDiff = (mMonth - currentMonth - 12) % 12;

			// The offset always lies from -11 to 0; March (2) seen in June (5) gives -15 % 12 =
			// -3. Page 1 of 50 rows goes with the offset to the detail screen, whose paging uses
			// the same page size.
			doGetDataInfo(monthDiff, 1, new AsyncCallback<Result>(true) {

				@Override
				protected void onSuccess(Context context, Result result) {
					GetDataInfoResult dataResult = (GetDataInfoResult) result;
					getRootActivity().goToShowDataDetail(dataResult, monthDiff);
				}
			});

		} else if (R.id.data_list_change_month == v.getId()) {

			getRootActivity().goToChangeMonth(ChangeMonthFragment.ChangeMonthType.DATA);

		} else {
			super.onClick(v);
		}
	}

	private void doGetDataInfo(int monthDiff, int page, final AsyncCallback<Result> asyncCallback) {

		TaskUtils.cancelTask(mTaskGetDataInfo);

		SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));

		// The loading message shows while the request runs; only onSuccess is overridden, so
		// failures fall to AsyncCallback's own handling.
		mTaskGetDataInfo = new ServiceTask(getActivity(), R.string.msg_loading, new GetDataInfoAction(applicationId, sessionToken));
		mTaskGetDataInfo.setCallback(asyncCallback);
		mTaskGetDataInfo.execute(SParam.monthDiff(monthDiff), SParam.numPagina(page), SParam.cantPorPagina(50));
	}

	@Override
	protected int getBtnRightResource() {
		return R.drawable.btn_masinfo_selector;
	}

	@Override
	protected void onBtnRightClick() {
		getBaseActivity().goToHelp();
	}

	@Override
	protected int getBtnLeftResource() {
		return R.drawable.btn_volver_selector;
	}

	@Override
	protected void onBtnLeftClick() {
		getBaseActivity().onBackPressed();
	}

	// The setters change fields only; the labels pick them up at the next onActivityCreated, and a
	// re-created fragment reads the arguments again instead.
	public void setMonth(int month) {
		mMonth = month;
	}

	public void setData(int data) {
		mData = data;
	}

	public void setContent(int content) {
		mContent = content;
	}

	public void setMms(int mms) {
		mMms = mms;
	}

	@Override
	public void onDestroy() {
		TaskUtils.cancelTask(mTaskGetDataInfo);
		super.onDestroy();
	}
}
