/*
 * Shows one month's SMS records as a paged list and exports them to a file or an email.
 * newInstance stores the first page, the month offset and the expected total in the arguments.
 * onCreate reads them back, and onActivityCreated binds the list, titles the month and decides
 * whether more pages remain. While fewer rows are held than expected, reaching the end of the list
 * calls doGetSMSInfo with the paging callback, which appends 50-row pages and advances
 * mCurrentPage. The download button's context menu instead asks for the whole month in one page
 * and saves it, and paging and export share one task field and the mLoadingItems flag.
 */
package com.callarix.mimovistar.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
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
import com.callarix.commons.model.SMSInfoItem;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.RetryOnNoConectionCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetSMSsInfoAction;
import com.callarix.commons.services.api.GetSMSsInfoResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.mimovistar.MiMovistarActivity;
import com.callarix.mimovistar.R;
import com.callarix.mimovistar.adapters.SMSInfoAdapter;
import com.callarix.mimovistar.utils.SaveDataUtils;
import com.callarix.mimovistar.utils.SendUtils;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpResponseException;

@SuppressLint({"ValidFragment", "DefaultLocale"})
public class SMSDetailFragment extends BaseSimpleFragment implements AbsListView.OnScrollListener {
	// The month's rows loaded so far; the adapter shows this list and the paging callback appends
	// each new page to it.
	private GetSMSsInfoResult mSmsInfoDetail;
	// Months added to today's month for the title, and sent as monthDiff on every request.
	private int mMonthDiff;
	// Expected row count for the month; paging stops once the list holds this many, and exports
	// ask for this many rows in a single page.
	private int mTotalItems;
	private TextView vTitle;
	private TextView vMonth;
	private TextView vDetailHeaderDay;
	private TextView vDetailHeaderHour;
	private TextView vDetailHeaderType;
	private TextView vDetailHeaderNumber;
	private ListView vListSMSDetail;
	private TextView vListEmptyMsg;
	private Button vDownloadBtn;
	private View vLoadingFooter;
	
	// True from the start of a request until a page arrives or is retried, so onScroll does not
	// start a second page load meanwhile.
	private boolean mLoadingItems = false;
	// 1-based number of the next page to request.
	private int mCurrentPage = 1;
	
	// The one pending request, page load or export; starting another cancels it.
	private ServiceTask mTaskGetInfoSMS;
	
	// onCreate reads getArguments without a null check, so an instance built without newInstance
	// fails there.
	SMSDetailFragment(){}
	
	// The keys written here must match the ones read in onCreate.
	public static SMSDetailFragment newInstance(GetSMSsInfoResult smsInfoDetail, int monthDiff, int totalItems) {
		SMSDetailFragment f = new SMSDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("infodetail", smsInfoDetail);
		args.putInt("monthDiff", monthDiff);
		args.putInt("totalItems", totalItems);
		
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSmsInfoDetail = (GetSMSsInfoResult) getArguments().getSerializable("infodetail");

		mMonthDiff = getArguments().getInt("monthDiff");
		mTotalItems = getArguments().getInt("totalItems");
	}

	@Override
	public View onCreateViewContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sms_detail_fragment, container, false);
		
		vTitle = (TextView) view.findViewById(R.id.sms_detail_title);
		vMonth = (TextView) view.findViewById(R.id.sms_detail_title_month);
		vDetailHeaderDay = (TextView) view.findViewById(R.id.sms_detail_header_day);
		vDetailHeaderHour = (TextView) view.findViewById(R.id.sms_detail_header_hour);
		vDetailHeaderType = (TextView) view.findViewById(R.id.sms_detail_header_type);
		vDetailHeaderNumber = (TextView) view.findViewById(R.id.sms_detail_header_number);
		vListSMSDetail = (ListView) view.findViewById(R.id.sms_detail_list);
		vListEmptyMsg = (TextView) view.findViewById(R.id.sms_detail_empty_msg);
		vDownloadBtn = (Button) view.findViewById(R.id.sms_detail_descarga_btn);

		// The footer is added before setAdapter, so the list wraps the adapter in a
		// HeaderViewListAdapter; the paging callback goes through that wrapper to reach
		// SMSInfoAdapter.
		vLoadingFooter = inflater.inflate(R.layout.loading_footer, null);
		vListSMSDetail.addFooterView(vLoadingFooter);
		
		// Registering the button lets onClick show its menu through openContextMenu.
		registerForContextMenu(vDownloadBtn);

		// With no rows the button is disabled and gets no click listener, so neither export can
		// start.
		if(mSmsInfoDetail.smsInfoData.size() == 0){
			vDownloadBtn.setEnabled(false);
		}else{
			vDownloadBtn.setOnClickListener(this);
		}

		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// All setup below runs only inside MiMovistarActivity; under another activity the list
		// gets no adapter and no scroll listener.
		if (MiMovistarActivity.class.isInstance(getActivity())) {
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vMonth, vListEmptyMsg);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vDetailHeaderDay, vDetailHeaderHour, vDetailHeaderType, vDetailHeaderNumber);
			
			List<SMSInfoItem> items = mSmsInfoDetail.smsInfoData;
			
			vListSMSDetail.setAdapter(new SMSInfoAdapter(getActivity(), items));
			vListSMSDetail.setEmptyView(vListEmptyMsg);

			// Selecciona el mes en pantalla
			Calendar c = Calendar.getInstance();
			// Shifts today by mMonthDiff months, e.g. -2 in April gives February; add rolls the
			// year over when needed.
			c.add(Calendar.MONTH, mMonthDiff);
			
			// The Spanish locale gives a Spanish month name followed by the year, which capitalize
			// then starts with a capital.
			Locale locale = new Locale("ES");
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", locale);
			
			vMonth.setText(StringUtils.capitalize(sdf.format(c.getTime())));
			
			vListSMSDetail.setOnScrollListener(this);
			// The arguments hold every page loaded so far, page 1 only on a fresh start and more
			// after a re-creation. For example, 30 rows gives 1*50 > 30, so the footer and paging
			// go away. With 50 rows the footer stays and scrolling asks for page 2.
			mCurrentPage = Math.max(1, (mSmsInfoDetail.smsInfoData.size() + 49) / 50);
			removeFooterIfNeed();
			// The next page counts only full pages: 50 rows gives 2, 100 gives 3, and 30 gives 1
			// although paging is already off.
			mCurrentPage = mSmsInfoDetail.smsInfoData.size() / 50 + 1;
			
			getBaseActivity().track(getString(R.string.track_detallesms));
		}
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Fills the menu opened for vDownloadBtn; the chosen item is handled in
		// onContextItemSelected.
		getActivity().getMenuInflater().inflate(R.menu.download_detail_menu, menu);
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.menu_download:
				// Asks for page 1 sized to mTotalItems, so the whole month arrives at once behind
				// a loading message; the rows go only to the file and are not added to the list.
				doGetSMSInfo(mMonthDiff, 1, mTotalItems, true, new AsyncCallback<Result>(true) {
					@Override
					protected void onSuccess(Context context, Result result) {

						GetSMSsInfoResult newResults = (GetSMSsInfoResult) result;
						
						String filepath = SaveDataUtils.saveSmsFile(getActivity(), newResults.smsInfoData);
						
						// A null path is treated as not saved and gets the same failure dialog as
						// a failed request.
						if (filepath != null) {
							showAlertDialog(getActivity(), getBaseActivity().getAppName(), 
									getString(R.string.msg_file_save_success), getBaseActivity().getIconLauncher(), 
									getString(R.string.btn_ok), null, null, null, null);
						}else{
							showMsgNotSaved();
						}
					}

					@Override
					protected void onFail(Context context,Throwable caught) {
						showMsgNotSaved();
					}
					
					private void showMsgNotSaved(){
						showAlertDialog(getActivity(), getBaseActivity().getAppName(), 
								getString(R.string.msg_file_save_fail), getBaseActivity().getIconLauncher(), 
								getString(R.string.btn_ok), null, null, null, null);
					}
				});
				// The export is no page load, so scrolling may load the next page again.
				mLoadingItems = false;
				getBaseActivity().track(getString(R.string.track_descargadetallesms));
				break;
	
			case R.id.menu_send_by_mail:
				// The same full-month request as the download, but the saved file goes to
				// SendUtils.sendEmail with two empty strings.
				doGetSMSInfo(mMonthDiff, 1, mTotalItems, true, new AsyncCallback<Result>(true) {
						@Override
						protected void onSuccess(Context context, Result result) {
							
							GetSMSsInfoResult newResults = (GetSMSsInfoResult) result;
							
							String filepath = SaveDataUtils.saveSmsFile(getActivity(), newResults.smsInfoData);
							
							if (filepath != null) {
								SendUtils.sendEmail(getActivity(), "", "", filepath);
							}else{
								showMsgNotSent();
							}
						}

						@Override
						protected void onFail(Context context,Throwable caught) {
							showMsgNotSent();
						}

						private void showMsgNotSent() {
							showAlertDialog(getActivity(), getBaseActivity().getAppName(), 
									getString(R.string.msg_file_send_fail), getBaseActivity().getIconLauncher(), 
									getString(R.string.btn_ok), null, null, null, null);
							
						}
					});
				// The export is no page load, so scrolling may load the next page again.
				mLoadingItems = false;
				// The mail export logs the same tracking event as the download.
				getBaseActivity().track(getString(R.string.track_descargadetallesms));
				break;
			}

		return true;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sms_detail_descarga_btn) {
			// The download button shows the export choices as a context menu instead of acting
			// directly.
			getActivity().openContextMenu(vDownloadBtn);
		}
		else{
			super.onClick(v);
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancels whichever request is still pending, a page load or an export.
		TaskUtils.cancelTask(mTaskGetInfoSMS);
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
	
	private void doGetSMSInfo(int monthDiff, int page, int cantPagina, boolean showLoading, 
			AsyncCallback<Result> asyncCallback){
		// Set before the request starts; only the paging callback's onSuccess and onRetry clear
		// it, so onContextItemSelected clears it itself after an export starts.
		mLoadingItems = true;
		
		// One request at a time: a new page load cancels a running export, and an export cancels a
		// running page load.
		TaskUtils.cancelTask(mTaskGetInfoSMS);
		
		SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity()));
		// true shows a loading message; page loads pass false and use the list footer instead.
		if (showLoading) {
			mTaskGetInfoSMS = new ServiceTask(getActivity(), R.string.msg_loading, new GetSMSsInfoAction(applicationId, sessionToken));
		} else {
			mTaskGetInfoSMS = new ServiceTask(getActivity(), new GetSMSsInfoAction(applicationId, sessionToken));
		}
		
		mTaskGetInfoSMS.setCallback(asyncCallback );
		// Pages are 1-based; cantPagina is rows per page, 50 for paging and mTotalItems for
		// exports.
		mTaskGetInfoSMS.execute(SParam.monthDiff(monthDiff),
				SParam.numPagina(page),
				SParam.cantPorPagina(cantPagina));
	}
	
	// Paging callback shared by onScroll and onRetry; each failure path removes the footer and the
	// scroll listener, which ends paging for this view.
	private RetryOnNoConectionCallback<Result> asyncCallback = new RetryOnNoConectionCallback<Result>(true) {

		protected void onSuccess(Context context, Result result) {
			mLoadingItems = false;
			
			GetSMSsInfoResult newResults = (GetSMSsInfoResult) result;
			
			// An empty page changes nothing, so the footer stays and the next scroll to the end
			// asks for the same page again.
			if (!newResults.smsInfoData.isEmpty()) {
					mSmsInfoDetail.smsInfoData.addAll(newResults.smsInfoData);
					
					((SMSInfoAdapter)((HeaderViewListAdapter)vListSMSDetail.getAdapter()).getWrappedAdapter()).notifyDataSetChanged(); 
					
					// removeFooterIfNeed checks the page before the increment: with total 120,
					// page 3 returning 20 rows gives 150 > 120 and drops the footer; with total
					// 100, page 2 gives 100 > 100 false, and the next onScroll removes it instead.
					if(mTotalItems <= mSmsInfoDetail.smsInfoData.size()){
						removeFooterIfNeed();
					}
					
					// Advanced only after rows arrive, so a retry asks for the same page.
					mCurrentPage++;
				 }
			}
		
		protected void onRetry() {
			mLoadingItems = false;
			// Repeats the page that failed, again without a loading message.
			doGetSMSInfo(mMonthDiff, mCurrentPage, 50, false, asyncCallback);
		}
		
		protected void onCancelRetry() {
			// Giving up on the retry ends paging and keeps the rows already loaded.
			vListSMSDetail.removeFooterView(vLoadingFooter);
			vListSMSDetail.setOnScrollListener(null);
		}
		
		protected void onFail(Context context, Throwable caught) {
			vListSMSDetail.removeFooterView(vLoadingFooter);
			vListSMSDetail.setOnScrollListener(null);
			super.onFail(context, caught);
		}
		
		protected void onTimeoutError(Context context, SocketTimeoutException caught) {
			vListSMSDetail.removeFooterView(vLoadingFooter);
			vListSMSDetail.setOnScrollListener(null);
			super.onTimeoutError(context, caught);
		}
		
		protected void onServiceResponseError(Context context, HttpResponseException exception) {
			vListSMSDetail.removeFooterView(vLoadingFooter);
			vListSMSDetail.setOnScrollListener(null);
			super.onServiceResponseError(context, exception);
		}
	};
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last visible position reaches the count, which includes the footer: with
		// 50 rows plus the footer, 41 first plus 10 visible reaches 51.
		boolean loadMore =
			firstVisibleItem + visibleItemCount >= totalItemCount;
		
		if (loadMore && !mLoadingItems) {
			// Fewer rows held than expected means another page is requested; otherwise every row
			// is here and paging ends.
			if(mTotalItems > mSmsInfoDetail.smsInfoData.size()){
				doGetSMSInfo(mMonthDiff, mCurrentPage, 50, false, asyncCallback);
			}else{
				vListSMSDetail.removeFooterView(vLoadingFooter);
				vListSMSDetail.setOnScrollListener(null);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	private void removeFooterIfNeed(){
		// Drops the footer and stops paging once mCurrentPage full pages would be more than the
		// rows held, that is, once the last page came back short.
		if(mCurrentPage * 50 > mSmsInfoDetail.smsInfoData.size()){
			vListSMSDetail.removeFooterView(vLoadingFooter);
			vListSMSDetail.setOnScrollListener(null);
		}
	}
}
