package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics v2 (not served here): hands out trackers that log what they get.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * Only logs the flag, unlike Google Analytics, which turns debug logging on.
	 */
	public void setDebug(boolean debug) {
		Log.d(Tracker.TAG, "setDebug " + debug);
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}

}
