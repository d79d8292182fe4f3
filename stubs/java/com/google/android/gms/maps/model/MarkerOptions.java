// Stand-in for Google Play services: the makings of a map marker.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
