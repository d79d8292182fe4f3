// Stand-in for Google Play services: a map fragment that shows a plain view listing the markers and hands out its map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = new LinearLayout(inflater.getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		return view;
	}

	/**
	 * Hands the map to the callback on the main thread, once the current turn of its loop ends.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
	}
}
