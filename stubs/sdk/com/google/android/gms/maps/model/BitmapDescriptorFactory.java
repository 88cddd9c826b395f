package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps model: makes marker images.
 */
public final class BitmapDescriptorFactory {

	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(0);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
