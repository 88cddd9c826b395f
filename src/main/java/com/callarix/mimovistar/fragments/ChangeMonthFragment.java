/*
 * Shows a panel of buttons for the current month and the two months before it. A tap fetches a
 * calls, SMS or data usage summary for that month, depending on the type given to newInstance. The
 * type travels through the fragment arguments as an enum ordinal and is restored in onCreate.
 * onActivityCreated builds the buttons, each tagged with its calendar month. onClick turns the tag
 * into an offset from today's month, starts the matching service task and, on success, hands the
 * month and the summary counts to the root activity. Each request kind has its own task field, so
 * a new request cancels the previous one of that kind, and onDestroy cancels all three.
 */
package com.callarix.mimovistar.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetResumenCallsAction;
import com.callarix.commons.services.api.GetResumenCallsResult;
import com.callarix.commons.services.api.GetResumenDataAction;
import com.callarix.commons.services.api.GetResumenDataResult;
import com.callarix.commons.services.api.GetResumenSMSAction;
import com.callarix.commons.services.api.GetResumenSMSResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.mimovistar.MiMovistarActivity;
import com.callarix.mimovistar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ChangeMonthFragment extends MiMovistarPlataformFragment {

	/**
	 * Constant order matters: newInstance stores the ordinal and onCreate indexes values() with
	 * it, so reordering the constants changes which type a saved fragment restores.
	 */
	public static enum ChangeMonthType {CALLS, SMS, DATA}
	
	public static ChangeMonthFragment newInstance(ChangeMonthType type) {
		ChangeMonthFragment fragment = new ChangeMonthFragment();
		Bundle args = new Bundle();
		args.putInt("type", type.ordinal());
		fragment.setArguments(args);
		return fragment;
	}

	private TextView vTitle;
	private LinearLayout vBtnsPanel;
	private ChangeMonthType mType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getArguments().getInt("type");	
		mType = ChangeMonthType.values()[type];		
	}
	
	@Override
	public View onCreateViewPlataform(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.change_month_fragment, container, false);
		
	    vTitle = (TextView)layout.findViewById(R.id.change_month_title);
	    vBtnsPanel = (LinearLayout)layout.findViewById(R.id.change_month_panel);
	    // Clears whatever children the inflated layout defines, so the panel holds only the month
	    // buttons added in onActivityCreated.
	    vBtnsPanel.removeAllViews();
	    
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Outside a MiMovistarActivity this returns before styling the title or adding buttons,
		// which leaves the panel empty.
		if(!MiMovistarActivity.class.isInstance(getActivity())) return;

		TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);
		LayoutInflater inflater = getActivity().getLayoutInflater();	
		Locale locale = new Locale("ES");
		// The "MMMM" pattern with a Spanish locale yields the full Spanish month name, which is
		// upper-cased for the button text.
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM", locale);
		Calendar today = Calendar.getInstance();
		int month = today.get(Calendar.MONTH);			
		// Pinning the day to 1 before changing the month keeps the lenient Calendar from rolling
		// over. On the 31st, setting a 30-day month would otherwise push the date into the
		// following month and show the wrong name.
		today.set(Calendar.DAY_OF_MONTH, 1);
		// One button for the current month and each of the two before it
		for (int i = month; i >= (month - 2); i--) {
			// For example, in May (MONTH 4) the loop runs i = 4, 3, 2, giving buttons for May,
			// April and March tagged 4, 3 and 2.
			int m = i%12;
			today.set(Calendar.MONTH, m);
			Button btn = (Button) inflater.inflate(R.layout.month_btn, null);
			btn.setText(sdf.format(today.getTime()).toUpperCase());
			btn.setTag(m);
			btn.setOnClickListener(this);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), btn);
			vBtnsPanel.addView(btn);
		}	
	}
	
	@Override
	public void onClick(View v) {
		if(R.id.month_btn==v.getId()){
			final Integer month = (Integer)v.getTag(); 
			int index = Calendar.getInstance().get(Calendar.MONTH);
			// The offset is the tapped month minus the current month, and the current month is
			// read at click time. In May, tapping the April button (tag 3) gives 3 - 4 = -1, which
			// the request sends through SParam.monthDiff.
			index = month-index;
			switch (mType) {
				case CALLS:
					doGetResumenCalls(index, new AsyncCallback<Result>(true){
						@Override
						protected void onSuccess(Context context,Result result) {
							GetResumenCallsResult summary = (GetResumenCallsResult)result;
							int secondsOut = 0;
							int secondsIn = 0;
							
							// A summary without data is still passed on, reported as zero seconds
							// in both directions.
							if(summary.data!=null)
							{
								secondsOut = summary.data.outSeconds;
								secondsIn = summary.data.inSeconds;
							}
							
							// The activity receives the tapped calendar month from the tag, not
							// the offset sent to the service.
							getRootActivity().backCallsList(month, secondsOut, secondsIn);
						}
					});
					break;
					
				case SMS:
					doGetResumenSMS(index, new AsyncCallback<Result>(true){
						@Override
						protected void onSuccess(Context context,Result result) {
							GetResumenSMSResult summary = (GetResumenSMSResult)result;
							int outCount = 0;
							int inCount = 0;
							if(summary.data!=null)
							{
								outCount = summary.data.smsEnviados;
								inCount = summary.data.smsRecibidos;
							}
							
							getRootActivity().backListadoSMS(month, outCount, inCount);
						}
					});
					break;
					
				case DATA:
					doGetResumenData(index, new AsyncCallback<Result>(true){
						@Override
						protected void onSuccess(Context context,Result result) {
							GetResumenDataResult summary = (GetResumenDataResult)result;
							int outCount = 0;
							int inCount = 0;
							int mmsCount = 0;
							
							// All three counts stay at zero when the data summary carries no data.
							if(summary.data!=null)
							{
								outCount = summary.data.transferData;
								inCount = summary.data.contentCount;
								mmsCount = summary.data.mmsCount;
							}
							
							getRootActivity().backListadoTrafico(month, outCount, inCount, mmsCount);
						}
					});
					break;
			}
		}else
			super.onClick(v);		
	}
	
	
	//ASYNC TASKS ----------------------------------------------------------------------------------
	private ServiceTask mTaskGetResumenCalls;
	private void doGetResumenCalls(int monthIndex, AsyncCallback<Result> callback){		
		// Cancelling the earlier calls task first means repeated taps leave only the latest
		// request of this kind. The SMS and data helpers do the same with their own fields.
		TaskUtils.cancelTask(mTaskGetResumenCalls);
		
		SParam paramAppId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
		SParam paramToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));		
		// The app id and session token are read from SessionStore on every request. The month
		// offset goes in as the execution parameter rather than into the action.
		mTaskGetResumenCalls = new ServiceTask(getActivity(), R.string.msg_loading, 
				new GetResumenCallsAction(paramAppId, paramToken));
		mTaskGetResumenCalls.setCancelable(false);
		mTaskGetResumenCalls.setCallback(callback);
		mTaskGetResumenCalls.execute(SParam.monthDiff(monthIndex));		
	}
	
	private ServiceTask mTaskGetResumenSMS;
	private void doGetResumenSMS(int monthIndex, AsyncCallback<Result> callback){		
		TaskUtils.cancelTask(mTaskGetResumenSMS);
		
		SParam paramAppId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
		SParam paramToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));		
		mTaskGetResumenSMS = new ServiceTask(getActivity(), R.string.msg_loading, 
				new GetResumenSMSAction(paramAppId, paramToken));
		mTaskGetResumenSMS.setCancelable(false);
		mTaskGetResumenSMS.setCallback(callback);
		mTaskGetResumenSMS.execute(SParam.monthDiff(monthIndex));		
	}
	
	private ServiceTask mTaskGetResumenData;
	private void doGetResumenData(int monthIndex, AsyncCallback<Result> callback){		
		TaskUtils.cancelTask(mTaskGetResumenData);
		
		SParam paramAppId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
		SParam paramToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));		
		mTaskGetResumenData = new ServiceTask(getActivity(), R.string.msg_loading, 
				new GetResumenDataAction(paramAppId, paramToken));
		mTaskGetResumenData.setCancelable(false);
		mTaskGetResumenData.setCallback(callback);
		mTaskGetResumenData.execute(SParam.monthDiff(monthIndex));		
	}
	//----------------------------------------------------------------------------------------------
	
	@Override
	protected int getBtnRightResource() {
		// The right header button uses the more-info drawable and opens help.
		return R.drawable.btn_masinfo_selector;
	}

	@Override
	protected void onBtnRightClick() {
		getBaseActivity().goToHelp();
	}

	@Override
	protected int getBtnLeftResource() {
		// The left header button uses the back drawable and behaves like the back key.
		return R.drawable.btn_volver_selector;
	}

	@Override
	protected void onBtnLeftClick() {
		getBaseActivity().onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		//cancel tasks
		TaskUtils.cancelTask(mTaskGetResumenCalls, mTaskGetResumenSMS, mTaskGetResumenData);		
		super.onDestroy();
	}
}
