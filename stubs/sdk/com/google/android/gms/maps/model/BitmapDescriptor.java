package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps model: a marker image, a drawable resource or the default pin (0).
 */
public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
