// Stand-in for Google Play services: how often and how exactly fixes are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval;
	float smallestDisplacement;
	int priority;

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/**
	 * LocationManager takes no lower bound besides the interval, so this one is not kept.
	 */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters) {
		smallestDisplacement = meters;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
