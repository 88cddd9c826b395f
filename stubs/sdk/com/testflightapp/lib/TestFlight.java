package com.testflightapp.lib;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the TestFlight SDK (a service that can't run here): logs the take-off.
 */
public class TestFlight {

	/**
	 * Only logs and starts no TestFlight session.
	 */
	public static void takeOff(Application application, String appToken) {
		Log.i("TestFlight", "takeOff " + application.getPackageName());
	}

}
