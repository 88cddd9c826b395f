/*
 * Runs doExecute off the main thread through AsyncTask, optionally showing a progress dialog whose
 * text comes from a string resource. The outcome goes to a TaskCallback on the main thread. Any
 * throwable from doExecute is caught and stored, then onPostExecute calls fail with it, or success
 * with the result. Cancelling or dismissing the dialog cancels the task.
 */
package com.alteria.restapi.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

public abstract class Task<R extends Result> extends AsyncTask<ServiceParam, Integer, R> {

	protected static final String TAG = Task.class.getSimpleName();
	protected static final int SUCCESS = 0;

	protected final Context mContext;
	protected ProgressDialog dialog;
	protected TaskCallback<R> callback;
	
	/**
	 * Set on the background thread and read in onPostExecute; cleared at the start of each run.
	 */
	Throwable mException;
	private String mMessage;
	private boolean mCancelable = true;
	
	public Task(Context context) {
		mContext = context;
		mMessage = null;
		callback = null;
	}
	
	public Task(Context context, int messageResId) {
		mContext = context;
		mMessage = context.getString(messageResId);
		callback = null;
	}
	
	public void setCancelable(boolean cancelable) {
		this.mCancelable = cancelable;
	}

	@Override
	protected void onPreExecute() {
		if (mMessage != null) {
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(mMessage);
			dialog.setIndeterminate(true);
			dialog.setCancelable(mCancelable);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelTask();
				}
			});
			// The dismiss in onPostExecute also fires this listener, so cancel is called on a task
			// that has already finished.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {				
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancelTask();
				}
			});
			dialog.show();
		}
	}
	
	private void cancelTask() {
		super.cancel(true);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	abstract protected R doExecute(ServiceParam... params) throws Exception;

	@Override
	protected R doInBackground(ServiceParam... params) {
		R result = null;
		mException = null;
		try {
			result = doExecute(params);
		} catch (Throwable e) {
			mException = e;
			if (ServiceAction.DEBUG) {				
				Log.w(TAG, mException.getMessage(), mException);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(R result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Without a callback, the result and any error are dropped without notice. A cancelled
		// task never gets here, because AsyncTask calls onCancelled instead.
		if (callback != null) {
			if (mException != null) {
				callback.fail(mContext, mException);
			} else {
				callback.success(mContext, result);
			}
		}
	}
	
	public void setCallback(TaskCallback<R> callback) {
		this.callback = callback;
	}

}
