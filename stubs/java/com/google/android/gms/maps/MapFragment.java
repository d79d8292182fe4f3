// Stand-in for Google Play services: a map fragment that shows a plain view and hands out its map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	/**
	 * Hands the map to the callback on the main thread, once the current turn of its loop ends.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
	}
}
