package com.google.android.gms.maps;

/**
 * Stand-in for the Maps options: it only keeps the settings.
 */
public final class GoogleMapOptions {
	private boolean zoomControls;
	private boolean zoomGestures;

	/**
	 * The settings are only stored and no map ever reads them.
	 */
	public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
		return this;
	}

	public GoogleMapOptions zoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
		return this;
	}
}
