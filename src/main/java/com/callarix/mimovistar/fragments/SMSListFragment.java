/*
 * Shows a month's sent and received SMS counts, passed in through newInstance, under a title
 * naming that month and a last-update date two days before today. The detail button turns the
 * chosen month into an offset from the current month and fetches the first 50-row page of that
 * month's records. It hands that page, the offset and the summed counts to the detail screen
 * through the root activity. The change-month button opens month selection, and the header buttons
 * go back or to help.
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
import com.callarix.commons.services.api.GetSMSsInfoAction;
import com.callarix.commons.services.api.GetSMSsInfoResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.mimovistar.MiMovistarActivity;
import com.callarix.mimovistar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint({"ValidFragment", "DefaultLocale"})
public class SMSListFragment extends MiMovistarPlataformFragment {
	private TextView vTitle;
	private TextView vSMSSentLbl;
	private TextView vSMSSentCount;
	private TextView vSMSReceivedLbl;
	private TextView vSMSReceivedCount;
	private TextView vLastUpdateLbl;
	private Button vBtnShowDetail;
	private Button vBtnChangeMonth;
	
	// Month index as Calendar.MONTH counts it, 0 for January to 11 for December.
	private int mMonth;
	// Shown as is; its sum with mSmsRecibidos becomes the detail screen's expected row total.
	private int mSmsEnviados;
	private int mSmsRecibidos;
	
	private ServiceTask mTaskGetInfoSMS;
	
	// onCreate reads getArguments without a check, so instances need newInstance.
	SMSListFragment(){}
	
	public static SMSListFragment newInstance(int month, int smsEnviados, int smsRecibidos) {
		SMSListFragment f = new SMSListFragment();
		Bundle args = new Bundle();
		args.putInt("month", month);
		args.putInt("smsEnviados", smsEnviados);
		args.putInt("smsRecibidos", smsRecibidos);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMonth = getArguments().getInt("month");
		mSmsEnviados = getArguments().getInt("smsEnviados");
		mSmsRecibidos = getArguments().getInt("smsRecibidos");
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sms_list_fragment, container, false);
		
		vTitle = (TextView) view.findViewById(R.id.sms_list_title);
		vSMSSentLbl = (TextView) view.findViewById(R.id.sms_list_sents);
		vSMSSentCount = (TextView) view.findViewById(R.id.sms_list_sent_counts);
		vSMSReceivedLbl = (TextView) view.findViewById(R.id.sms_list_received);
		vSMSReceivedCount = (TextView) view.findViewById(R.id.sms_list_received_counts);
		vLastUpdateLbl = (TextView) view.findViewById(R.id.last_update);
		vBtnShowDetail = (Button) view.findViewById(R.id.sms_list_show_detail);
		vBtnChangeMonth = (Button) view.findViewById(R.id.sms_list_change_month);

		vBtnShowDetail.setOnClickListener(this);
		vBtnChangeMonth.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Counts, dates and title are filled in only under MiMovistarActivity.
		if (MiMovistarActivity.class.isInstance(getActivity())) {

			TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);
			
			vSMSSentCount.setText(String.valueOf(mSmsEnviados));
			vSMSReceivedCount.setText(String.valueOf(mSmsRecibidos));
			
			// Uses the device's default locale, unlike the Spanish month name below.
			SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM");
			Calendar calendar = Calendar.getInstance();
			
			// The shown update date is always two days before today and is not taken from any
			// data.
			calendar.add(Calendar.DAY_OF_YEAR, -2);
			
			vLastUpdateLbl.setText(String.format(getString(R.string.last_update), sdf2.format(calendar.getTime())));
			
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vBtnShowDetail, vBtnChangeMonth);
			
			TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vSMSSentLbl, vSMSSentCount, vSMSReceivedLbl, vSMSReceivedCount, vLastUpdateLbl);
			
			// Selecciona el mes en pantalla
			Calendar now = Calendar.getInstance();
			// Avoid day overflow into the next month (e.g. the 31st in a 30-day month)
			now.set(Calendar.DAY_OF_MONTH, 1);
			// Only the month changes, so the title names mMonth within the current year,
			// uppercased.
			now.set(Calendar.MONTH, mMonth);
			
			Locale locale = new Locale("ES");
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM", locale);
			
			String month = sdf.format(now.getTime()).toUpperCase();

			vTitle.setText(getString(R.string.sms_list_title, month));
			getBaseActivity().track(getString(R.string.track_resumensms));
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sms_list_show_detail) {
			
			// For example, mMonth 2 in month 4 gives -2, two months back, which the service and
			// the detail screen take as monthDiff. December (11) seen in January gives -1.
			int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
			// Java's % keeps the dividend's sign, and the dividend lies in -23 to -1, so the
			// result is always -11 to 0; the same month gives -12 % 12 = 0.
			final int monthDiff = (mMonth - currentMonth - 12) % 12;
			
			// Fetches page 1 of the chosen month, 50 rows, behind a loading message.
			doGetSMSInfo(monthDiff, new AsyncCallback<Result>(true) {
				@Override
				protected void onSuccess(Context context, Result result) {
					GetSMSsInfoResult smsInfoDetail = (GetSMSsInfoResult) result;
					// The detail screen keeps paging while it holds fewer rows than this sum.
					int totalItems = mSmsEnviados + mSmsRecibidos;
					getRootActivity().goToShowSMSDetail(smsInfoDetail, monthDiff, totalItems);
				}
			});
		}
		else if (v.getId() == R.id.sms_list_change_month) {
			getRootActivity().goToChangeMonth(ChangeMonthFragment.ChangeMonthType.SMS);
		}
		else{
			super.onClick(v);
		}
	}
	
	private void doGetSMSInfo(int monthDiff, AsyncCallback<Result> asyncCallback){
		// Cancels any earlier fetch, so a second tap replaces the first request.
		TaskUtils.cancelTask(mTaskGetInfoSMS);
		
		SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));
		mTaskGetInfoSMS = new ServiceTask(getActivity(), R.string.msg_loading, new GetSMSsInfoAction(applicationId, sessionToken));

		// The user cannot dismiss the loading message to stop the fetch.
		mTaskGetInfoSMS.setCancelable(false);
		
		mTaskGetInfoSMS.setCallback(asyncCallback );
		mTaskGetInfoSMS.execute(SParam.monthDiff(monthDiff),
				SParam.numPagina(1),
				SParam.cantPorPagina(50));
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
	
	// onCreate overwrites mMonth from the arguments, so only a call after onCreate and before
	// onActivityCreated reaches the title.
	public void setMonth(int month) {
		this.mMonth = month;
	}
	
	// Overwritten by onCreate like setMonth; read by onActivityCreated and by the detail total.
	public void setSmsEnviados(int smsEnviados) {
		this.mSmsEnviados = smsEnviados;
	}
	
	public void setSmsRecibidos(int smsRecibidos) {
		this.mSmsRecibidos = smsRecibidos;
	}
}
