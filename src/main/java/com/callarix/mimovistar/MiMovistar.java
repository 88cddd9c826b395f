/*
 * Application subclass that starts the TestFlight library with its app token whenever the
 * application is created.
 */
package com.callarix.mimovistar;

import android.app.Application;

import com.testflightapp.lib.TestFlight;

public class MiMovistar extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// Init test flight module
		TestFlight.takeOff(this, "YOUR_TESTFLIGHT_APP_TOKEN");
	}
}
