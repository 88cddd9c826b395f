package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook app-events logger: logs the app's activation and deactivation.
 */
public class AppEventsLogger {

	/**
	 * Both methods only write to logcat, unlike the Facebook SDK, which records app events.
	 */
	public static void activateApp(Context context) {
		Log.i("AppEventsLogger", "activateApp " + context.getClass().getSimpleName());
	}

	public static void deactivateApp(Context context) {
		Log.i("AppEventsLogger", "deactivateApp " + context.getClass().getSimpleName());
	}

}
