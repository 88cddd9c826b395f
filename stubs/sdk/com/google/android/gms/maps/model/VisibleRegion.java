package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps model: the part of the map on screen.
 */
public final class VisibleRegion {
	/**
	 * Only the bounds are kept, with no corner points.
	 */
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
