/*
 * Shows the call summary for one month and opens its detail. The month and the outgoing and
 * incoming values come in through newInstance's arguments and are read in onCreate.
 * onActivityCreated renders them as minutes and seconds, under a Spanish month title, with a
 * last-update date two days back. The detail button turns the month into an offset from the
 * current month, fetches the first 50-call page and hands it to the root activity with that offset
 * and a total. The change-month button opens the month chooser for calls.
 */
package com.callarix.mimovistar.fragments;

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
import com.callarix.commons.services.api.GetCallsInfoAction;
import com.callarix.commons.services.api.GetCallsInfoResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.mimovistar.MiMovistarActivity;
import com.callarix.mimovistar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CallsListFragment extends MiMovistarPlataformFragment {
    private TextView    vTitle;
    private TextView    vCallsOutsLbl;
    private TextView    vCallsOutsCount;
    private TextView    vCallsInsLbl;
    private TextView    vCallsInsCount;
    private Button      vBtnShowDetail;
    private Button      vBtnChangeMonth;
    private TextView    vLastUpdateLbl;

    private int         mCallsOuts;
    private int         mCallsIns;
    private int         mMonth;

    private ServiceTask mTaskGetCallInfo;

    public static CallsListFragment newInstance(int month, int callsOuts, int callsIns) {
        CallsListFragment f = new CallsListFragment();

        Bundle args = new Bundle();
        args.putInt("month", month);
        args.putInt("callsouts", callsOuts);
        args.putInt("callsins", callsIns);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMonth = getArguments().getInt("month");
        mCallsOuts = getArguments().getInt("callsouts");
        mCallsIns = getArguments().getInt("callsins");
    }

    @Override
    public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calls_list_fragment, container, false);

        vTitle = (TextView) view.findViewById(R.id.calls_list_title);
        vCallsOutsLbl = (TextView) view.findViewById(R.id.calls_list_outs);
        vCallsOutsCount = (TextView) view.findViewById(R.id.calls_list_outs_counts);
        vCallsInsLbl = (TextView) view.findViewById(R.id.calls_list_ins);
        vCallsInsCount = (TextView) view.findViewById(R.id.calls_list_ins_counts);
        vBtnShowDetail = (Button) view.findViewById(R.id.calls_list_show_detail);
        vBtnChangeMonth = (Button) view.findViewById(R.id.calls_list_change_month);
        vLastUpdateLbl = (TextView) view.findViewById(R.id.last_update);

        vBtnShowDetail.setOnClickListener(this);
        vBtnChangeMonth.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rendering happens only under MiMovistarActivity. Under any other host the views keep
        // their layout defaults.
        if (MiMovistarActivity.class.isInstance(getActivity())) {
            TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);
            // The values are taken as seconds and split, so 125 shows as 2 min 5 sec.
            vCallsOutsCount.setText(String.format("%d min %d sec", mCallsOuts / 60, mCallsOuts % 60));
            vCallsInsCount.setText(String.format("%d min %d sec", mCallsIns / 60, mCallsIns % 60));

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM");
            Calendar calendar = Calendar.getInstance();
            // The last-update label shows the date two days before today, as day and month in the
            // default locale.
            calendar.add(Calendar.DAY_OF_YEAR, -2);

            vLastUpdateLbl.setText(String.format(getString(R.string.last_update), sdf2.format(calendar.getTime())));

            TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vBtnShowDetail, vBtnChangeMonth);
            TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vCallsOutsLbl, vCallsOutsCount,
                    vCallsInsLbl, vCallsInsCount, vLastUpdateLbl);

            Calendar now = Calendar.getInstance();
            // The day is set to 1 before the month because Calendar rolls an invalid date over. On
            // the 31st, setting April would land in May and show the wrong name.
            now.set(Calendar.DAY_OF_MONTH, 1);
            now.set(Calendar.MONTH, mMonth);
            Locale locale = new Locale("ES");
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM", locale);
            // Uppercased with the device locale for the title, so marzo becomes MARZO.
            String month = sdf.format(now.getTime()).toUpperCase(Locale.getDefault());
            vTitle.setText(getString(R.string.calls_list_title, month));

            getBaseActivity().track(getString(R.string.track_resumenllamadas));
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (R.id.calls_list_show_detail == vId) {
            // Declared final so the callback below can read it.
            final int monthDiff;
            // A month later than the current one counts as last year. mMonth 5 with currentMonth 4
            // gives (5 - 4 - 12) % 12 = -11, and the same month gives 0.
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

            // The service expects an offset from the current month, never a later one. For example,
            // mMonth 2 with currentMonth 4 gives -2, and December (11) seen in January gives -1.
            monthDiff = (mMonth - currentMonth - 12) % 12;

            // Loads only page 1. The detail screen requests later pages itself as the user
            // scrolls.
            doGetCallInfo(monthDiff, 1, new AsyncCallback<Result>(true) {
                @Override
                protected void onSuccess(Context context, Result result) {
                    GetCallsInfoResult callsInfoDetail = (GetCallsInfoResult) result;
                    // The sum of the two summary values becomes the detail screen's item limit,
                    // which ends its paging.
                    int totalItems = mCallsOuts + mCallsIns;
                    getRootActivity().goToShowCallsDetail(callsInfoDetail, monthDiff, totalItems);
                }
            });
        } else if (R.id.calls_list_change_month == vId) {
            getRootActivity().goToChangeMonth(ChangeMonthFragment.ChangeMonthType.CALLS);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Always loads with the loading message and 50 items per page, on a task set not cancelable.
     * The previous task is cancelled before the field is replaced.
     */
    private void doGetCallInfo(int monthDiff, int page, AsyncCallback<Result> asyncCallback) {
        TaskUtils.cancelTask(mTaskGetCallInfo);

        SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity()));
        SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity()));

        mTaskGetCallInfo = new ServiceTask(getActivity(), R.string.msg_loading, new GetCallsInfoAction(applicationId,
                sessionToken));
        mTaskGetCallInfo.setCancelable(false);
        mTaskGetCallInfo.setCallback(asyncCallback);

        mTaskGetCallInfo.execute(SParam.monthDiff(monthDiff), SParam.numPagina(page), SParam.cantPorPagina(50));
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

    /**
     * onCreate overwrites these fields from the arguments, so a value set before onCreate is lost.
     * A value set after it is used by a later onActivityCreated and by onClick. Re-creation reads
     * the arguments again.
     */
    public void setMonth(int month) {
        mMonth = month;
    }

    public void setCallsOuts(int callsOuts) {
        mCallsOuts = callsOuts;
    }

    public void setCallsIns(int callsIns) {
        mCallsIns = callsIns;
    }

    @Override
    public void onDestroy() {
        // Passes any pending detail request to TaskUtils.cancelTask before the fragment goes away.
        TaskUtils.cancelTask(mTaskGetCallInfo);
        super.onDestroy();
    }
}
