/*
 * Keeps the best device location reported by the GPS and network providers and passes each
 * improvement to a listener. initLocationListener registers a listener for each enabled provider
 * and returns the better of their last known fixes. Every fix that arrives then goes through
 * makeUseOfNewLocation, which uses isBetterLocation to decide whether it replaces currentLocation
 * before notifying. A first-fix listener, if set before the first accepted fix, fires once.
 * stopLocationUpdates unregisters whatever initLocationListener registered.
 */
package com.callarix.commons.map;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class CurrentLocationManager {
	private static final String tag = "LocationManager";
	private Context mContext;
	private LocationListener locationListener;
	private LocationListener gpsLocationListener;
	private GpsStatus.Listener gpsStatusListener;
	/**
	 * Best fix accepted so far. It stays null until the first accepted fix, which is how
	 * makeUseOfNewLocation recognises a first fix.
	 */
	private Location currentLocation;
	private LocationUpdateListener mListener;
	/**
	 * One-shot listener: it is cleared after it fires, so it never sees a second fix.
	 */
	private LocationUpdateListener mFirstFixListener;

	/**
	 * Milliseconds (120000), compared with the difference of two Location.getTime values.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	public CurrentLocationManager(Context ctx, LocationUpdateListener listener) {
		this.mContext = ctx;
		this.setListener(listener);
	}

	public Location initLocationListener() throws NoLocationProvidersException {
		boolean providersEnabled = false;
		Location gpsLK = null;
		Location networkLK = null;
		LocationManager lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				makeUseOfNewLocation(location);
			}
		};
		this.gpsLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				makeUseOfNewLocation(location);
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};
		// The flag is set for each enabled provider, so the exception below is thrown only when
		// neither GPS nor network is enabled. Updates ask for at most one fix per 2000 ms, with no
		// minimum distance.
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			providersEnabled = true;
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0,
					gpsLocationListener);
			gpsStatusListener = new GpsStatus.Listener() {
				@Override
				public void onGpsStatusChanged(int event) {
					switch (event) {
					case GpsStatus.GPS_EVENT_STARTED:
						Log.d(tag, "GPS was started");
						break;
					case GpsStatus.GPS_EVENT_STOPPED:
						break;
					case GpsStatus.GPS_EVENT_FIRST_FIX:
						Log.d(tag,
								"The GPS got a FIX, Setting location upates from the GPS_PROVIDER");
						break;
					case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
						break;
					}
				}
			};
			lm.addGpsStatusListener(gpsStatusListener);
			// This can be null when the GPS has no cached fix.
			gpsLK = lm
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		}
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			providersEnabled = true;
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0,
					locationListener);
			if (lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
				networkLK = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}

		Location myLocation = null;
		// The GPS fix is preferred, and a network fix replaces it only if isBetterLocation says
		// so. With no GPS fix, any non-null network fix is taken, because isBetterLocation returns
		// true against null. The result can still be null while providers are enabled.
		if (gpsLK != null) {
			myLocation = gpsLK;
		}
		if ((networkLK != null) && isBetterLocation(networkLK, myLocation))
			myLocation = networkLK;
		if (!providersEnabled)
			throw new NoLocationProvidersException();
		return myLocation;
	}

	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		if (currentBestLocation == null)
			return true;
		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// Example: a fix taken 3 minutes after the current best is accepted outright, and one
		// taken 3 minutes before is rejected. Within two minutes either way, accuracy decides.
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer)
			return true;
		else if (isSignificantlyOlder)
			return false;
		// getAccuracy is a radius in meters, so smaller is better. The int cast truncates, so a
		// gap under one meter counts as equal. Example: new 50 m against best 10 m, 30 s newer,
		// gives delta 40. That is less accurate but not past 200, so the new fix wins only when it
		// comes from the same provider.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(location.getProvider(),
				currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate)
			return true;
		else if (isNewer && !isLessAccurate)
			return true;
		else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
			return true;
		return false;
	}

	/**
	 * Null-safe comparison: two null providers count as the same.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null)
			return provider2 == null;
		return provider1.equals(provider2);
	}

	private void makeUseOfNewLocation(Location location) {
		if (this.isBetterLocation(location, this.currentLocation)) {
			if (currentLocation == null && mFirstFixListener != null) {
				mFirstFixListener.updateLocation(location);
				mFirstFixListener = null;
			}
			currentLocation = location;
			// The main listener may be null, and then the fix is only stored.
			if (getListener() != null) {
				getListener().updateLocation(currentLocation);
			}
		}
	}

	public void stopLocationUpdates() {
		LocationManager lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// Each reference is nulled after removal, so a repeated call, or a call before
		// initLocationListener, removes nothing.
		if (locationListener != null) {
			lm.removeUpdates(locationListener);
			locationListener = null;
		}
		if (this.gpsLocationListener != null) {
			lm.removeUpdates(this.gpsLocationListener);
			gpsLocationListener = null;
		}
		if (this.gpsStatusListener != null) {
			lm.removeGpsStatusListener(this.gpsStatusListener);
			this.gpsStatusListener = null;
		}
	}

	public LocationUpdateListener getListener() {
		return mListener;
	}

	public void setListener(LocationUpdateListener mListener) {
		this.mListener = mListener;
	}

	public void setOnFirstFixListener(LocationUpdateListener listener) {
		this.mFirstFixListener = listener;

	}

	/**
	 * Thrown by initLocationListener; being a non-static inner class, it is created from a manager
	 * instance.
	 */
	public class NoLocationProvidersException extends Exception {
		private static final long serialVersionUID = -5164919761701088611L;

	}

	public interface LocationUpdateListener {
		public void updateLocation(Location location);

	}
}
