// Stand-in for Google Play services: fused location, passing on fixes from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
	public static final Object API = new Object();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}

	public static final class FusedLocationProviderApi {
		private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

		/**
		 * Passes the GPS provider's fixes (the network provider's below high accuracy) to the
		 * listener on the main thread.
		 *
		 * @throws SecurityException without location permission
		 */
		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
			LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
			android.location.LocationListener passOn = listener::onLocationChanged;
			listeners.put(listener, passOn);
			manager.requestLocationUpdates(request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
					: LocationManager.NETWORK_PROVIDER, request.interval, request.smallestDisplacement, passOn, Looper.getMainLooper());
		}

		/**
		 * Passes no more fixes to the listener.
		 */
		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			android.location.LocationListener passOn = listeners.remove(listener);
			if (passOn != null)
				((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(passOn);
		}
	}
}
