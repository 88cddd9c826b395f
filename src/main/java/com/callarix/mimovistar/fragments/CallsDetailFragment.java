/*
 * Shows the calls of one month in a list that grows page by page as the user scrolls, and lets the
 * user save the whole month to a file or send that file by e-mail. newInstance packs the first
 * page of results, a month offset and a total count into the arguments, and onCreate reads them
 * back. onCreateViewContent builds the views, and onActivityCreated binds the adapter, the month
 * label and the scroll listener. Reaching the end of the list calls doGetCallInfo for the next
 * 50-item page, and the shared asyncCallback appends that page to the list the adapter shows and
 * advances mCurrentPage. Whenever no more pages are expected or a load fails, the footer spinner
 * and the scroll listener are removed together.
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
import com.callarix.commons.model.CallInfoItem;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.RetryOnNoConectionCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetCallsInfoAction;
import com.callarix.commons.services.api.GetCallsInfoResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.mimovistar.MiMovistarActivity;
import com.callarix.mimovistar.R;
import com.callarix.mimovistar.adapters.CallsInfoAdapter;
import com.callarix.mimovistar.utils.SaveDataUtils;
import com.callarix.mimovistar.utils.SendUtils;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpResponseException;

@SuppressLint({ "DefaultLocale", "ValidFragment" })
public class CallsDetailFragment extends BaseSimpleFragment implements AbsListView.OnScrollListener {
    private TextView vTitle;
    private TextView vMonth;
    private TextView vDetailHeaderDay;
    private TextView vDetailHeaderType;
    private TextView vDetailHeaderNumber;
    private TextView vDetailHeaderDuration;
    private ListView vListCallsDetail;
    private TextView vListEmptyMsg;
    private Button   vDownloadBtn;
    private View     vLoadingFooter;

    // Holds the list the adapter displays. Each page result is appended to its callsInfoData, so
    // its size is the number of calls loaded so far and drives all the page arithmetic.
    private GetCallsInfoResult mCallsInfoDetail;
    // The one pending request, either a page load or an export. Page loads and exports share this
    // field.
    private ServiceTask        mTaskGetCallInfo;
    // True while a page request is outstanding, which keeps onScroll from starting a second one.
    private boolean            mLoadingItems = false;
    // 1-based number of the next page to request, at 50 items per page.
    private int                mCurrentPage  = 1;
    // Upper bound on items. Once callsInfoData holds this many, reaching the end of the list stops
    // paging instead of requesting more.
    private int                mTotalItems;
    // Offset from the current month, 0 for this month and negative for earlier ones. It is used
    // for the label and for every request.
    private int                mMonthDiff;

    public CallsDetailFragment() {
    }

    // The values go into the arguments rather than straight into fields, so onCreate can read them
    // again each time the fragment is created, including when the system re-creates it.
    public static CallsDetailFragment newInstance(GetCallsInfoResult callsInfoDetail, int monthDiff, int totalItems) {
        CallsDetailFragment f = new CallsDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable("infodetail", callsInfoDetail);
        args.putInt("monthDiff", monthDiff);
        args.putInt("totalItems", totalItems);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCallsInfoDetail = (GetCallsInfoResult) getArguments().getSerializable("infodetail");
        mMonthDiff = getArguments().getInt("monthDiff");
        mTotalItems = getArguments().getInt("totalItems");
    }

    @Override
    public View onCreateViewContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calls_detail_fragment, container, false);

        vTitle = (TextView) view.findViewById(R.id.calls_detail_title);
        vMonth = (TextView) view.findViewById(R.id.calls_detail_title_month);
        vDetailHeaderDay = (TextView) view.findViewById(R.id.calls_detail_header_day);
        vDetailHeaderType = (TextView) view.findViewById(R.id.calls_detail_header_type);
        vDetailHeaderNumber = (TextView) view.findViewById(R.id.calls_detail_header_number);
        vDetailHeaderDuration = (TextView) view.findViewById(R.id.calls_detail_header_duration);
        vListCallsDetail = (ListView) view.findViewById(R.id.calls_detail_list);
        vListEmptyMsg = (TextView) view.findViewById(R.id.calls_detail_empty_msg);
        vDownloadBtn = (Button) view.findViewById(R.id.calls_detail_descarga_btn);

        // The footer is inflated with no parent and added here, before onActivityCreated sets the
        // adapter. The ListView therefore wraps the adapter in a HeaderViewListAdapter, which the
        // page callback unwraps to reach the CallsInfoAdapter.
        vLoadingFooter = inflater.inflate(R.layout.loading_footer, null);
        vListCallsDetail.addFooterView(vLoadingFooter);

        // Clicking the download button opens this context menu with the export choices. When the
        // month has no calls, the button is disabled and gets no click listener, so the menu can't
        // be opened.
        registerForContextMenu(vDownloadBtn);
        if (mCallsInfoDetail.callsInfoData.size() == 0) {
            vDownloadBtn.setEnabled(false);
        } else {
            vDownloadBtn.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All binding below, including the adapter and the scroll listener, happens only when the
        // host is MiMovistarActivity. Under any other host the list never gets an adapter and
        // never pages.
        if (MiMovistarActivity.class.isInstance(getActivity())) {
            TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vTitle);
            TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vMonth, vListEmptyMsg);
            TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vDetailHeaderDay, vDetailHeaderDuration,
                    vDetailHeaderType, vDetailHeaderNumber);

            List<CallInfoItem> items = mCallsInfoDetail.callsInfoData;
            // The adapter gets the same list object that later pages are appended to, so
            // notifyDataSetChanged is enough to show them.
            vListCallsDetail.setAdapter(new CallsInfoAdapter(getActivity(), items));
            vListCallsDetail.setEmptyView(vListEmptyMsg);

            Calendar c = Calendar.getInstance();
            // Shifts today by the month offset and formats it in Spanish as month name and year,
            // capitalized. For example, an offset of -1 labels the previous month.
            c.add(Calendar.MONTH, mMonthDiff);
            Locale locale = new Locale("ES");
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", locale);
            vMonth.setText(StringUtils.capitalize(sdf.format(c.getTime())));

            vListCallsDetail.setOnScrollListener(this);
            // The arguments hold every page loaded so far, page 1 only on a fresh start and more
            // after a re-creation.
            mCurrentPage = Math.max(1, (mCallsInfoDetail.callsInfoData.size() + 49) / 50);
            // With mCurrentPage set to the pages held, the footer stays only when those pages are
            // full. With 50 items: page 1, and 50 > 50 is false, so it stays. With 30 items: 50 >
            // 30, so it is removed. An empty list is removed the same way.
            removeFooterIfNeed();
            // The next scroll load asks for the page after those held, page 2 on a fresh start.
            // This must run after removeFooterIfNeed, which reads the pages held.
            mCurrentPage = mCallsInfoDetail.callsInfoData.size() / 50 + 1;

            getBaseActivity().track(getString(R.string.track_detallellamadas));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Fills the menu opened from the download button with the download and send-by-mail
        // entries.
        getActivity().getMenuInflater().inflate(R.menu.download_detail_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_download:
            // Asks for page 1 with Integer.MAX_VALUE as the page size, so the whole month comes
            // back in one request with the loading message shown. The result goes to a file, not
            // into the list.
            doGetCallInfo(mMonthDiff, 1, Integer.MAX_VALUE, true, new AsyncCallback<Result>(true) {
                @Override
                protected void onSuccess(Context context, Result result) {
                    GetCallsInfoResult newResults = (GetCallsInfoResult) result;
                    // A null path means the file could not be written, and that is reported the
                    // same way as a failed request.
                    String filepath = SaveDataUtils.saveCallsFile(getActivity(), newResults.callsInfoData);
                    if (filepath != null) {
                        showAlertDialog(getActivity(), getBaseActivity().getAppName(),
                                getString(R.string.msg_file_save_success), getBaseActivity().getIconLauncher(),
                                getString(R.string.btn_ok), null, null, null, null);
                    } else {
                        showMsgNotSaved();
                    }
                }

                @Override
                protected void onFail(Context context, Throwable caught) {
                    showMsgNotSaved();
                }

                private void showMsgNotSaved() {
                    showAlertDialog(getActivity(), getBaseActivity().getAppName(),
                            getString(R.string.msg_file_save_fail), getBaseActivity().getIconLauncher(),
                            getString(R.string.btn_ok), null, null, null, null);
                }
            });
            // The export is no page load, so scrolling may load the next page again.
            mLoadingItems = false;
            getBaseActivity().track(getString(R.string.track_descargadetallellamadas));
            break;

        case R.id.menu_send_by_mail:
            // Makes the same full-month request as the download. The saved file is passed to
            // SendUtils.sendEmail together with two empty strings.
            doGetCallInfo(mMonthDiff, 1, Integer.MAX_VALUE, true, new AsyncCallback<Result>(true) {
                @Override
                protected void onSuccess(Context context, Result result) {
                    GetCallsInfoResult newResults = (GetCallsInfoResult) result;
                    String filepath = SaveDataUtils.saveCallsFile(getActivity(), newResults.callsInfoData);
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
                    showAlertDialog(getActivity(), getBaseActivity().getAppName(),
                            getString(R.string.msg_file_send_fail), getBaseActivity().getIconLauncher(),
                            getString(R.string.btn_ok), null, null, null, null);
                }
            });
            // The export is no page load, so scrolling may load the next page again.
            mLoadingItems = false;
            getBaseActivity().track(getString(R.string.track_descargadetallellamadas));
            break;
        }

        // Returns true for every item, including ids this switch does not handle.
        return true;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // The download button only opens its context menu. Any other view falls through to the
        // base class.
        if (R.id.calls_detail_descarga_btn == vId) {
            getActivity().openContextMenu(vDownloadBtn);
        } else {
            super.onClick(v);
        }

    }

    @Override
    public void onDestroy() {
        // Passes the pending request, page load or export, to TaskUtils.cancelTask before the
        // fragment goes away.
        TaskUtils.cancelTask(mTaskGetCallInfo);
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

    // Builds a GetCallsInfoAction from the session's app id and token and runs it with the month
    // offset, page number and page size. showLoading picks the ServiceTask constructor that takes
    // the loading message. Exports pass true; scroll loads pass false, since the footer already
    // shows progress.
    private void doGetCallInfo(int monthDiff, int page, int pageSize, boolean showLoading,
            AsyncCallback<Result> asyncCallback) {
        // Set before the request starts, so onScroll ignores the end of the list until onSuccess
        // or onRetry clears it. An export clears it right after it starts.
        mLoadingItems = true;

        // The previous task is cancelled before the field is overwritten. So a scroll load in
        // flight is dropped when an export starts, and the reverse.
        TaskUtils.cancelTask(mTaskGetCallInfo);

        SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity()));
        SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity()));

        if (showLoading) {
            mTaskGetCallInfo = new ServiceTask(getActivity(), R.string.msg_loading, new GetCallsInfoAction(
                    applicationId, sessionToken));
        } else {
            mTaskGetCallInfo = new ServiceTask(getActivity(), new GetCallsInfoAction(applicationId, sessionToken));
        }
        mTaskGetCallInfo.setCallback(asyncCallback);

        mTaskGetCallInfo.execute(SParam.monthDiff(monthDiff), SParam.numPagina(page), SParam.cantPorPagina(pageSize));
    }

    // Loads the next page once the end of the list becomes visible
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is true once the last row, the footer while it is attached, is on screen. For
        // example, first visible 41 with 10 visible out of 51 gives 41 + 10 >= 51.
        boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
        if (loadMore && !mLoadingItems) {
            // Pages are requested only while fewer items are held than mTotalItems. Otherwise the
            // footer and the listener are removed, which ends paging for this view.
            if (mTotalItems > mCallsInfoDetail.callsInfoData.size()) {
                doGetCallInfo(mMonthDiff, mCurrentPage, 50, false, asyncCallback);
            } else {
                vListCallsDetail.removeFooterView(vLoadingFooter);
                vListCallsDetail.setOnScrollListener(null);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // One instance serves every page load and retry. The exports use their own callbacks and never
    // reach it.
    private RetryOnNoConectionCallback<Result> asyncCallback = new RetryOnNoConectionCallback<Result>(true) {
        @Override
        protected void onSuccess(Context context, Result result) {
            // Cleared first so the next end-of-list scroll can load again, unless the listener is
            // removed below.
            mLoadingItems = false;

            GetCallsInfoResult newResults = (GetCallsInfoResult) result;

            if (!newResults.callsInfoData.isEmpty()) {
                mCallsInfoDetail.callsInfoData.addAll(newResults.callsInfoData);
                ((CallsInfoAdapter) ((HeaderViewListAdapter) vListCallsDetail.getAdapter()).getWrappedAdapter())
                        .notifyDataSetChanged();

                // A short page is the last one. For example, 20 items on page 3 means nothing
                // follows, so paging stops even if mTotalItems is larger.
                if (50 > newResults.callsInfoData.size()) {
                    vListCallsDetail.removeFooterView(vLoadingFooter);
                    vListCallsDetail.setOnScrollListener(null);
                }

                // Advanced only after a non-empty page, so a retry asks for the same page again.
                mCurrentPage++;
            } else {
                vListCallsDetail.removeFooterView(vLoadingFooter);
                vListCallsDetail.setOnScrollListener(null);
            }
        }

        @Override
        protected void onRetry() {
            // mCurrentPage has not advanced, so this repeats the failed page. The flag is cleared
            // only for doGetCallInfo to set it again.
            mLoadingItems = false;
            doGetCallInfo(mMonthDiff, mCurrentPage, 50, false, asyncCallback);
        }

        @Override
        protected void onCancelRetry() {
            // Declining the retry ends paging: without the footer and the listener, scrolling no
            // longer triggers loads.
            vListCallsDetail.removeFooterView(vLoadingFooter);
            vListCallsDetail.setOnScrollListener(null);
        }

        @Override
        protected void onFail(Context context, Throwable caught) {
            // Each error path ends paging in the same way before the base class handles the error.
            vListCallsDetail.removeFooterView(vLoadingFooter);
            vListCallsDetail.setOnScrollListener(null);
            super.onFail(context, caught);
        }

        @Override
        protected void onTimeoutError(Context context, SocketTimeoutException caught) {
            vListCallsDetail.removeFooterView(vLoadingFooter);
            vListCallsDetail.setOnScrollListener(null);
            super.onTimeoutError(context, caught);
        }

        @Override
        protected void onServiceResponseError(Context context, HttpResponseException exception) {
            vListCallsDetail.removeFooterView(vLoadingFooter);
            vListCallsDetail.setOnScrollListener(null);
            super.onServiceResponseError(context, exception);
        }
    };

    private void removeFooterIfNeed() {
        // True when mCurrentPage full pages would hold more than the list has, meaning the last
        // page came back short or nothing was loaded, so no further page is expected.
        if (mCurrentPage * 50 > mCallsInfoDetail.callsInfoData.size()) {
            vListCallsDetail.removeFooterView(vLoadingFooter);
            vListCallsDetail.setOnScrollListener(null);
        }
    }

}
