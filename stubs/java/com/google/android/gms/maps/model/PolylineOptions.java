// Stand-in for Google Play services: a line through some points, kept by the map it is added to.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<>();

	public PolylineOptions add(LatLng... points) {
		this.points.addAll(Arrays.asList(points));
		return this;
	}

	/**
	 * The plain map view draws no lines, so width and colour are not kept.
	 */
	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
