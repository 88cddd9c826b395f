/*
 * Shows one month's data-traffic rows in a list that loads more rows, 50 at a time, as the user
 * scrolls to the end, and lets the user export the whole month to a file or as an email
 * attachment. newInstance packs the first result and the month offset into the arguments, and
 * onCreate unpacks them. onCreateViewContent finds the views and adds the loading footer, and
 * onActivityCreated binds the adapter, month title and scroll listener. onScroll and the shared
 * paging callback append each page to the argument list, while mLoadingItems and mCurrentPage
 * track progress. Removing the footer together with clearing the scroll listener ends paging; both
 * export menu items reuse doGetDataInfo with one oversized page.
 */
package com.callarix.mimovistar.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.StringUtils;
import com.alteria.utils.TaskUtils;
import com.callarix.commons.fragments.BaseSimpleFragment;
import com.callarix.commons.model.DataInfoItem;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.RetryOnNoConectionCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetDataInfoAction;
import com.callarix.commons.services.api.GetDataInfoResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.mimovistar.MiMovistarActivity;
import com.callarix.mimovistar.R;
import com.callarix.mimovistar.adapters.DataInfoAdapter;
import com.callarix.mimovistar.utils.SaveDataUtils;
import com.callarix.mimovistar.utils.SendUtils;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpResponseException;

@SuppressLint({ "DefaultLocale", "ValidFragment" })
public class DataDetailFragment extends BaseSimpleFragment implements AbsListView.OnScrollListener {

	// Fragment arguments
	private GetDataInfoResult mDataInfoDetail;
	// Month offset from the current month, added to Calendar.MONTH for the title and sent as the
	// monthDiff parameter; 0 is the current month and -1 the one before.
	private int mMonthDiff;

	// The one request in flight, shared by paging and the exports; each new request cancels the
	// previous one.
	private ServiceTask mTaskGetDataInfo;

	private TextView vTitle;
	private TextView vMonth;
	private TextView vDetailHeaderDay;
	private TextView vDetailHeaderValue;
	private TextView vDetailHeaderUnit;
	private ListView vListDataDetail;
	// Shown under the last row while more pages may exist; removing it, paired with clearing the
	// scroll listener, ends paging for good.
	private View vLoadingFooter;
	private TextView vListEmptyMsg;
	private Button vDownloadBtn;

	// True while a request started by doGetDataInfo is pending, so repeated onScroll calls at the
	// end of the list do not start a second page load.
	private boolean mLoadingItems = false;

	// Number of the next page to request; paging always uses a page size of 50.
	private int mCurrentPage = 1;

	DataDetailFragment() {
	}

	public static DataDetailFragment newInstance(GetDataInfoResult dataInfoDetail, int monthDiff) {
		DataDetailFragment f = new DataDetailFragment();

		// Supply parameters as an argument.
		Bundle args = new Bundle();
		// Stored as Serializable so that onCreate can read the result back, including rows already
		// loaded.
		args.putSerializable("infodetail", dataInfoDetail);
		args.putInt("monthDiff", monthDiff);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDataInfoDetail = (GetDataInfoResult) getArguments().getSerializable("infodetail");
		mMonthDiff = getArguments().getInt("monthDiff");
	}

	@Override
	public View onCreateViewContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.data_detail_fragment, container, false);

		vTitle = (TextView) view.findViewById(R.id.data_detail_title);
		vMonth = (TextView) view.findViewById(R.id.data_detail_title_month);
		vDetailHeaderDay = (TextView) view.findViewById(R.id.data_detail_header_day);
		vDetailHeaderValue = (TextView) view.findViewById(R.id.data_detail_header_value);
		vDetailHeaderUnit = (TextView) view.findViewById(R.id.data_detail_header_unit);
		vListDataDetail = (ListView) view.findViewById(R.id.data_detail_list);
		vListEmptyMsg = (TextView) view.findViewById(R.id.data_detail_empty_msg);
		vDownloadBtn = (Button) view.findViewById(R.id.data_detail_descarga_btn);

		vLoadingFooter = (View) inflater.inflate(R.layout.loading_footer, null);
		// The footer is added before setAdapter, so the ListView wraps the adapter in a
		// HeaderViewListAdapter, which the paging callback casts to reach DataInfoAdapter.
		vListDataDetail.addFooterView(vLoadingFooter);

		// Registering lets the download button own the export context menu that onClick opens.
		registerForContextMenu(vDownloadBtn);

		// With no rows there is nothing to export, so the button is disabled and gets no click
		// listener.
		if (mDataInfoDetail.dataInfo.size() == 0){
			vDownloadBtn.setEnabled(false);
		} else {
			vDownloadBtn.setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Setup runs only under MiMovistarActivity; under any other host the list gets no adapter
		// and no scroll listener.
		if (MiMovistarActivity.class.isInstance(getActivity())) {

			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vMonth, vListEmptyMsg);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vDetailHeaderDay, vDetailHeaderValue, vDetailHeaderUnit);

			List<DataInfoItem> items = this.mDataInfoDetail.dataInfo;

			vListDataDetail.setAdapter(new DataInfoAdapter(getActivity(), items));
			vListDataDetail.setEmptyView(vListEmptyMsg);

			Calendar c = Calendar.getInstance();
			// A negative offset steps back, so in March an offset of -1 titles the screen with
			// February.
			c.add(Calendar.MONTH, mMonthDiff);

			Locale locale = new Locale("ES");
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", locale);
			vMonth.setText(StringUtils.capitalize(sdf.format(c.getTime())));

			vListDataDetail.setOnScrollListener(this);
			// The arguments hold every page loaded so far, page 1 only on a fresh start and more
			// after a re-creation. A last page of fewer than 50 items removes the footer and stops
			// paging.
			mCurrentPage = Math.max(1, (mDataInfoDetail.dataInfo.size() + 49) / 50);
			// For example, 120 rows give page 3, and 3 * 50 = 150 > 120 drops the footer; 100 rows
			// give page 2, and 100 is not above 100, so paging stays on.
			removeFooterIfNeed();

			// The next request is the page after those held, page 2 on a fresh start.
			mCurrentPage = mDataInfoDetail.dataInfo.size() / 50 + 1;

			// tracking
			getBaseActivity().track(getString(R.string.track_detalletrafico));
		}

	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.download_detail_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_download:

			// Page 1 with Integer.MAX_VALUE as the page size asks for the whole month in one
			// request, with a loading message, and leaves the list rows untouched.
			doGetDataInfo(this.mMonthDiff, 1, Integer.MAX_VALUE, true, new AsyncCallback<Result>(true) {

				@Override
				protected void onSuccess(Context context, Result result) {
					GetDataInfoResult newResults = (GetDataInfoResult) result;

					// A null path means saving failed, which shows the same dialog as a failed
					// request.
					String filepath = SaveDataUtils.saveDataFile(getActivity(), newResults.dataInfo);

					if (filepath != null) {
						showAlertDialog(getActivity(), getBaseActivity().getAppName(), getString(R.string.msg_file_save_success),
								getBaseActivity().getIconLauncher(), getString(R.string.btn_ok), null, null, null, null);
					} else {
						showMsgNotSaved();
					}
				}

				@Override
				protected void onFail(Context context, Throwable caught) {
					showMsgNotSaved();
				}

				private void showMsgNotSaved() {
					showAlertDialog(getActivity(), getBaseActivity().getAppName(), getString(R.string.msg_file_save_fail),
							getBaseActivity().getIconLauncher(), getString(R.string.btn_ok), null, null, null, null);
				}
			});

			// The export is no page load, so scrolling may load the next page again.
			mLoadingItems = false;

			// tracking
			getBaseActivity().track(getString(R.string.track_descargadetalletrafico));

			break;

		case R.id.menu_send_by_mail:

			// Same full-month request as the download, but the saved file is passed to SendUtils
			// as an email attachment with an empty recipient and subject.
			doGetDataInfo(this.mMonthDiff, 1, Integer.MAX_VALUE, true, new AsyncCallback<Result>(true) {

				@Override
				protected void onSuccess(Context context, Result result) {
					GetDataInfoResult newResults = (GetDataInfoResult) result;

					String filepath = SaveDataUtils.saveDataFile(getActivity(), newResults.dataInfo);

					if (filepath != null) {
						SendUtils.sendEmail(getActivity(), "", "", filepath);
					} else {
						showSendMailFail();
					}
				}

				@Override
				protected void onFail(Context context, Throwable caught) {
					showSendMailFail();
				}

				private void showSendMailFail() {
					showAlertDialog(getActivity(), getBaseActivity().getAppName(), getString(R.string.msg_file_send_fail),
							getBaseActivity().getIconLauncher(), getString(R.string.btn_ok), null, null, null, null);
				}
			});

			// The export is no page load, so scrolling may load the next page again.
			mLoadingItems = false;

			// tracking
			getBaseActivity().track(getString(R.string.track_descargadetalletrafico));

			break;

		default:
			break;
		}

		// Returns true for every item, including the default branch, so any selection is reported
		// as handled.
		return true;
	}

	@Override
	public void onClick(View v) {

		if (R.id.data_detail_descarga_btn == v.getId()) {
			// Opens the same context menu that a long press would, built by onCreateContextMenu.
			getActivity().openContextMenu(vDownloadBtn);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onDestroy() {
		// Stops a pending page load or export when the fragment is destroyed.
		TaskUtils.cancelTask(mTaskGetDataInfo);
		super.onDestroy();
	}

	@Override
	protected int getBtnLeftResource() {
		return R.drawable.btn_volver_selector;
	}

	@Override
	protected void onBtnLeftClick() {
		getBaseActivity().onBackPressed();
	}

	// Sets mLoadingItems, which the paging callback clears, and an export right after it starts.
	// It cancels any pending request first, so an export and a page load never run together.
	private void doGetDataInfo(int monthDiff, int page, int pageSize, boolean showLoading, final AsyncCallback<Result> asyncCallback) {

		mLoadingItems = true;

		TaskUtils.cancelTask(mTaskGetDataInfo);

		SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));

		// Paging passes false, so a scroll load shows only the footer; the exports pass true to
		// get the loading message.
		if (showLoading) {
			mTaskGetDataInfo = new ServiceTask(getActivity(), R.string.msg_loading, new GetDataInfoAction(applicationId, sessionToken));
		} else {
			mTaskGetDataInfo = new ServiceTask(getActivity(), new GetDataInfoAction(applicationId, sessionToken));
		}

		mTaskGetDataInfo.setCallback(asyncCallback);
		// Sends the month offset, page number and page size; pages count from 1.
		mTaskGetDataInfo.execute(SParam.monthDiff(monthDiff), SParam.numPagina(page), SParam.cantPorPagina(pageSize));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// totalItemCount includes the footer, so with 50 rows the total is 51 and a load starts
		// once first + visible reaches 51, that is, when the footer itself comes into view.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

		if (loadMore && !mLoadingItems) {

			// mCurrentPage * 50 is above the row count while the next page lies beyond the rows
			// held; for example, 100 rows and page 3 give 150 > 100, which loads page 3.
			if (mCurrentPage * 50 > mDataInfoDetail.dataInfo.size()) {

				doGetDataInfo(this.mMonthDiff, mCurrentPage, 50, false, asyncCallback);

			} else {

				// Otherwise no page is requested, and paging ends by dropping the footer and
				// detaching this listener.
				vListDataDetail.removeFooterView(vLoadingFooter);
				vListDataDetail.setOnScrollListener(null);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// ignoring this event...
	}

	private void removeFooterIfNeed() {
		// True when the rows held do not fill mCurrentPage full pages, that is, when the last page
		// came back short or empty.
		if (mCurrentPage * 50 > mDataInfoDetail.dataInfo.size()) {
			vListDataDetail.removeFooterView(vLoadingFooter);
			vListDataDetail.setOnScrollListener(null);
		}
	}

	// Paging callback shared by onScroll and onRetry; it appends each page to the argument list
	// and keeps mCurrentPage pointing at the next page to fetch.
	private RetryOnNoConectionCallback<Result> asyncCallback = new RetryOnNoConectionCallback<Result>(true) {

		@Override
		protected void onSuccess(Context context, Result result) {
			mLoadingItems = false;

			GetDataInfoResult newResults = (GetDataInfoResult) result;

			// An empty page leaves mCurrentPage unchanged; removeFooterIfNeed then finds fewer
			// rows than mCurrentPage full pages and stops paging.
			if (!newResults.dataInfo.isEmpty()) {

				// Appends to the same list the adapter was built from, so notifying the wrapped
				// adapter is enough to show the new rows.
				mDataInfoDetail.dataInfo.addAll(newResults.dataInfo);

				((DataInfoAdapter) ((HeaderViewListAdapter) vListDataDetail.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();

				// Checked before the increment: when page 2 brings 50 new rows, 2 * 50 = 100 is
				// not above 100, so the footer stays and the next request is page 3.
				removeFooterIfNeed();

				mCurrentPage++;

			} else {
				removeFooterIfNeed();
			}
		}

		@Override
		protected void onRetry() {
			// try to execute again:
			mLoadingItems = false;
			// Requests the same page again, because mCurrentPage advances only on success.
			doGetDataInfo(mMonthDiff, mCurrentPage, 50, false, asyncCallback);
		}

		@Override
		protected void onCancelRetry() {
			// Declining a retry ends paging in the same way as the failure handlers below.
			vListDataDetail.removeFooterView(vLoadingFooter);
			vListDataDetail.setOnScrollListener(null);
		}

		@Override
		protected void onFail(Context context, Throwable caught) {
			// Each failure path ends paging first, then hands the error to the base callback's
			// handling.
			vListDataDetail.removeFooterView(vLoadingFooter);
			vListDataDetail.setOnScrollListener(null);
			super.onFail(context, caught);
		}

		@Override
		protected void onTimeoutError(Context context, SocketTimeoutException caught) {
			vListDataDetail.removeFooterView(vLoadingFooter);
			vListDataDetail.setOnScrollListener(null);
			super.onTimeoutError(context, caught);
		}

		@Override
		protected void onServiceResponseError(Context context, HttpResponseException exception) {
			vListDataDetail.removeFooterView(vLoadingFooter);
			vListDataDetail.setOnScrollListener(null);
			super.onServiceResponseError(context, exception);
		}
	};

}
