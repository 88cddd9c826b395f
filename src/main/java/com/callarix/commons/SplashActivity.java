/*
 * Shows a splash screen whose progress bar fills over two seconds and then hands control to the
 * subclass through onProgressFinish. onCreate builds the countdown and the analytics tracker.
 * onStart records a screen view and starts the countdown, and onStop cancels it, so each return to
 * the foreground runs the full two seconds again. The class also offers helpers that check Google
 * Play Services and register for GCM. A registration id cached in SessionStore is reused only
 * while the phone number and app version still match; otherwise a background task registers again
 * and stores the id, version and phone.
 */
package com.callarix.commons;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.callarix.commons.utils.SessionStore;

import java.io.IOException;

public abstract class SplashActivity extends Activity implements HasTrackGoogleAnalitcs,HasInfoActivity{
    
    /**
     * Countdown length in milliseconds; progress values are elapsed milliseconds, so the bar
     * reaches this value when the countdown ends.
     */
    private static final long MAX_PROGRESS = 2000;
    private ProgressBar vProgress;
    private CountDownTimer mTimer;
    private GoogleAnalytics mGAInstance;
    private Tracker mGATracker;
    /**
     * Request code passed to the Play Services error dialog.
     */
    int RQS_GooglePlayServices = 0;
    private GoogleCloudMessaging gcm;
	private String regid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
        vProgress = (ProgressBar)findViewById(R.id.splash_progress);
        
        // Ticks every 50 ms, and each tick sets progress to the elapsed time: with 1500 ms left
        // the bar is at 500.
        mTimer = new CountDownTimer(MAX_PROGRESS, 50L) {
            @SuppressWarnings("deprecation")
            @Override
            public void onTick(long millisUntilFinished) {
                vProgress.setProgress((int)(MAX_PROGRESS-millisUntilFinished));
            }
            
            @Override
            public void onFinish() {
            	// The last tick seldom lands exactly on zero remaining, so the full value is set
            	// here before handing off.
            	vProgress.setProgress((int)MAX_PROGRESS);
            	SplashActivity.this.onProgressFinish();
            }
        };
        vProgress.setProgress(0);
        
        // Must run here, before onStart, because track uses the tracker this creates.
        initGA();
    }
    
    @Override
    public void initGA() {
        mGAInstance = GoogleAnalytics.getInstance(this);
        mGAInstance.setDebug(true);
        mGATracker = mGAInstance.getTracker(getTrackId());
        
    }
    
    protected abstract void onProgressFinish();
    
    @Override
    protected void onStart() {
        super.onStart();
        // A screen view is sent on every start, not only the first.
        track(getString(R.string.track_login));
        mTimer.start();
    }
    
    @Override
    public void track(String screen) {
        mGATracker.sendView(screen);
        // Forces queued hits out now instead of waiting for the library's periodic dispatch.
        GAServiceManager.getInstance().dispatch();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling keeps onFinish from firing while the activity is hidden; the next onStart
        // restarts the countdown from full length.
        mTimer.cancel();
    }
    
    @Override
    public Tracker getTracker() {
        return mGATracker;
    }
    
    /**
     * A background registration starts only when getRegistrationId returns an empty string;
     * otherwise the stored id is kept in regid.
     */
    public void tryGCMRegister(String phoneNumber) {
    	gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
        regid = getRegistrationId(getApplicationContext(),phoneNumber);
        if (regid.equals(""))
        {
        	registerInBackground(phoneNumber);
        }
    }
    
    /**
     * Returns true in every case. Only for a missing, disabled or outdated service does it show
     * the library's error dialog, and cancelling that dialog ends the process through mListener.
     */
    public boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if(status== ConnectionResult.SERVICE_MISSING 
               || status == ConnectionResult.SERVICE_DISABLED ||
               status ==ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ){
                
                
                Dialog dg = GooglePlayServicesUtil.getErrorDialog(status, this, RQS_GooglePlayServices, mListener);
                dg.show();
            }
        }
        return true;
    }
    
    DialogInterface.OnCancelListener mListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the Play Services dialog kills this app's own process.
            android.os.Process.killProcess(android.os.Process.myPid());
            
        }
    };
    
    /**
     * Returns an empty string when no id is stored, when telNumber differs from the stored phone,
     * or when the stored app version differs from the installed one. Only the stored phone is
     * trimmed: stored "123 " matches telNumber "123", but telNumber "123 " does not match.
     */
    public String getRegistrationId(Context context, String telNumber) {
    	final String regId = SessionStore.getRegistrationId(context);
        final String regPhone = SessionStore.getRegPhoneNumber(context).trim();
        if (regId.equals("")) {
            return "";
        }
        else
        {
        	if (!telNumber.equals(regPhone))
        	{
        		return "";
        	}
        }
        // Check if app was updated; if so, it must clear the registration ID
        int registeredVersion = SessionStore.getAppVersion(context);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return regId;
    }
    /**
     * Reads the installed versionCode; failing to find the app's own package is rethrown as a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
        		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        	    return packageInfo.versionCode;
              } catch (PackageManager.NameNotFoundException e) {
              throw new RuntimeException("Could not get package name: " + e);
             }
    }
    
    /**
     * Runs on an AsyncTask thread. On success it stores the version, id and phone in SessionStore.
     * On IOException it only logs, so nothing is stored and regid keeps its earlier value.
     */
    public void registerInBackground(final String phoneNumber) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                	// Created lazily because this method may be called without tryGCMRegister
                	// having set gcm first.
                	if(gcm == null)
                	 gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                	
	                regid = gcm.register("YOUR_GCM_SENDER_ID");
	                SessionStore.setAppVersion(getAppVersion(getApplicationContext()), getApplicationContext());
					SessionStore.setRegistrationId(regid,getApplicationContext());
					SessionStore.setRegPhoneNumber(phoneNumber, getApplicationContext());
					
                } catch (IOException ex) {
                	Log.e("PreRegisterActivity", ex.getMessage());
                }
                return regid;
            }
            
            @Override
            protected void onPostExecute(String msg) {
            	
            }
        }.execute(null, null, null);
    }
}
