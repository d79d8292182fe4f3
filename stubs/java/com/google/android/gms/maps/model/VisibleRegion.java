// Stand-in for Google Play services: the area a map shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
