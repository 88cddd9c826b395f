package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the Google Analytics v2 dispatcher: there is nothing to send, so it only logs.
 */
public class GAServiceManager {

	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	/**
	 * Only logs, unlike Google Analytics, which sends its queued hits.
	 */
	public void dispatch() {
		Log.d(Tracker.TAG, "dispatch");
	}

}
