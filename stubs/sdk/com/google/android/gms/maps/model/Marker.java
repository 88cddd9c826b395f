package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for the Maps model: a marker on a map, which leaves the map's list when removed.
 */
public final class Marker {
	private final MarkerOptions options;
	private final List<Marker> owner;

	public Marker(MarkerOptions options, List<Marker> owner) {
		this.options = options;
		this.owner = owner;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	/**
	 * Only drops the marker from the map's list and never redraws the view.
	 */
	public void remove() {
		owner.remove(this);
	}
}
