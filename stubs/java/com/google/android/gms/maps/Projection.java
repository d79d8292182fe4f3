// Stand-in for Google Play services: what part of the earth a map shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final VisibleRegion region;

	Projection(VisibleRegion region) {
		this.region = region;
	}

	public VisibleRegion getVisibleRegion() {
		return region;
	}
}
