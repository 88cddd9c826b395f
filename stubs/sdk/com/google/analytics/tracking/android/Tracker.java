package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the Google Analytics v2 tracker: logs each screen view.
 */
public class Tracker {

	static final String TAG = "GoogleAnalytics";

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * Only logs, unlike Google Analytics, which sends a screen-view hit.
	 */
	public void sendView(String screenName) {
		Log.i(TAG, trackingId + " view: " + screenName);
	}

}
