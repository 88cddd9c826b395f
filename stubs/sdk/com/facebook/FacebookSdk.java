package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK (not served here): logs its initialisation.
 */
public class FacebookSdk {

	/**
	 * Only writes a log line, unlike the Facebook SDK, which sets itself up here.
	 */
	public static void sdkInitialize(Context context) {
		Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
	}

}
