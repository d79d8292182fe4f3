// Stand-in for Google Play services: a marker kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> markers;
	private final LatLng position;
	private final String title;
	private final Runnable removed;

	/**
	 * @param markers the map's list, which the marker leaves on remove()
	 * @param removed told after it has left
	 */
	public Marker(List<Marker> markers, MarkerOptions options, Runnable removed) {
		this.markers = markers;
		this.removed = removed;
		this.position = options.position;
		this.title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The plain map view draws no icons.
	 */
	public void setIcon(BitmapDescriptor icon) {
	}

	public void remove() {
		markers.remove(this);
		removed.run();
	}
}
