/*
 * Shows a splash screen while an automatic login request runs, and opens the main activity only
 * after both the inherited splash progress and the login have finished. onCreate stores the
 * session key and app id, then doValidation starts a ServiceTask whose callback saves the user and
 * the connection type in SessionStore. onProgressFinish and the callback each set their own flag
 * and call goToMain, which goes on only once both flags are true. A SIM serial number that differs
 * from the stored one leads to a logout of the stored session.
 */
package com.callarix.mimovistar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.callarix.commons.SplashActivity;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.RetryOnNoConectionCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.LoginAutomaticoAction;
import com.callarix.commons.services.api.LoginAutomaticoResult;
import com.callarix.commons.services.api.UserSession;
import com.callarix.commons.utils.Consts;
import com.callarix.commons.utils.SessionStore;

public class MiMovistarSplashActivity extends SplashActivity {
	
	/**
	 * Set by onProgressFinish; goToMain needs both this flag and mFinishLogin.
	 */
	private boolean mFinishTime = false;
	/**
	 * Set at the end of onSuccess in every case, whether or not a user came back.
	 */
	private boolean mFinishLogin = false;
	private ServiceTask mTaskLogin;
	/**
	 * User passed to the main activity, taken from the login result or rebuilt from stored session
	 * values.
	 */
	private UserSession mUser;

	/**
	 * When there is no connection, a retry sends the request again and a cancel closes the splash.
	 */
	private RetryOnNoConectionCallback<Result> mValidationCallback =
            new RetryOnNoConectionCallback<Result>(false) {
				@Override
				protected void onRetry() {
					// Passes the same callback again, so the retried request reports back here.
					doValidation(mValidationCallback);
				}

				@Override
				protected void onCancelRetry() {
					finish();
				}

				@Override
				protected void onSuccess(Context context, Result result) {
					TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().
							getSystemService(Context.TELEPHONY_SERVICE);
	        		String currentSimId = telephonyManager.getSimSerialNumber();
	        		LoginAutomaticoResult lResult = (LoginAutomaticoResult)result;
	        		mUser = lResult.getUser();
					// A user in the result means the server recognised the line, so the connection
					// is marked as 3G and the session fields are stored.
					if (mUser != null) {
		        		SessionStore.setConnectionType(SessionStore.ConnectionTypeEnum.CONN_3G);
		        		SessionStore.setSessionToken(mUser.getToken(), context.getApplicationContext());
						SessionStore.setAccountType(mUser.getAccountType(), context.getApplicationContext());
						SessionStore.setPhoneNumber(mUser.getPhoneNumber(), context.getApplicationContext());
						SessionStore.setAccountQty(mUser.getNumberOfAccounts(), context.getApplicationContext());
	        	        // A stored SIM id that differs from the current one triggers a logout. The
	        	        // current id is then saved, so the next start compares against this SIM.
	        	        if (SessionStore.getSimId(context.getApplicationContext()) != null
	        	        		&& !SessionStore.getSimId(context.getApplicationContext()).equals(currentSimId)) {
	        	        	SessionStore.logout(context.getApplicationContext());
	        	        }
	        	        SessionStore.setSimId(currentSimId, context.getApplicationContext());
					}
					else {
		        		// Without a user, the stored session is reused only if the stored SIM id
		        		// matches the current one; a different or unreadable SIM logs out. If no
		        		// SIM id was stored, nothing changes and mUser stays null.
		        		SessionStore.setConnectionType(SessionStore.ConnectionTypeEnum.CONN_WIFI);
	        	        if (SessionStore.getSimId(context) != null) {
	        	        	if (currentSimId != null
	        	        			&& currentSimId.equals(SessionStore.getSimId(context.getApplicationContext()))) {
	        	        		mUser = new UserSession();
	        	    			mUser.setToken(SessionStore.getSessionToken(context.getApplicationContext()));
	        	    			mUser.setAccountType(SessionStore.getAccountType(context.getApplicationContext()));
	        	        		mUser.setPhoneNumber(SessionStore.getPhoneNumber(context.getApplicationContext()));
	        	    			mUser.setNumberOfAccounts(SessionStore.getAccountQty(context.getApplicationContext()));
	        	        	}
	        	        	else {
		        	        	SessionStore.logout(context.getApplicationContext());
	        	        	}
	        	        }
					}
					// If the login finishes before the progress, goToMain returns without doing
					// anything, and the later onProgressFinish opens the main screen.
					mFinishLogin = true;
					goToMain();
				}
	    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionStore.setKey(getString(R.string.app_name));
		// doValidation reads this app id back, so it must be stored before the first request.
		SessionStore.setAppId(Consts.ApplicationIds.mimovistar, getApplicationContext());
		doValidation(mValidationCallback);
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		// The Facebook SDK is set up before activateApp on each resume; onPause pairs it with
		// deactivateApp.
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}
	
	private void doValidation(AsyncCallback<Result> callback) {
		// Any earlier login task is cancelled first, so a retry leaves only one task running.
		TaskUtils.cancelTask(mTaskLogin);
		mTaskLogin = new ServiceTask(this, new LoginAutomaticoAction());
		mTaskLogin.setCallback(callback);
		mTaskLogin.execute(SParam.idAplicacion(Integer.valueOf(SessionStore.getAppId(getApplicationContext()))));
	}
	
	@Override
	protected void onProgressFinish() {
		mFinishTime = true;
		goToMain();
	}
	
	public void goToMain() {
		// Whichever of the progress or the login finishes second triggers navigation; finish()
		// takes the splash off the back stack.
		if (mFinishTime && mFinishLogin) {
			Intent i = new Intent(this, MiMovistarActivity.class);
	        if (mUser != null) {
	        	// The extra is added only when a user exists, so with neither a login nor a
	        	// matching stored session the main activity gets no "user" extra.
	        	i.putExtra("user", mUser);
	        }
			startActivity(i);
			finish();		
		}
	}

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public int getIconLauncher() {
        return R.drawable.ic_launcher;
    }

    @Override
    public String getTrackId() {
        return "UA-00000000-0";
    }

	@Override
	protected void onDestroy() {
		// The pending login task is cancelled before the superclass teardown.
		TaskUtils.cancelTask(mTaskLogin);
		super.onDestroy();
	}

}
