// Stand-in for Google Play services: a map that keeps markers, polylines and camera, lists its markers for a tap, and fires its listeners.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final Fragment fragment;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<>();
	private final List<PolylineOptions> polylines = new ArrayList<>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private CancelableCallback pending;
	private int moves;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;

	GoogleMap(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The plain map view looks the same for every map type.
	 */
	public void setMapType(int type) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options, this::show);
		markers.add(marker);
		show();
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	/**
	 * Removes every marker and polyline.
	 */
	public void clear() {
		markers.clear();
		polylines.clear();
		show();
	}

	/**
	 * The plain view lists the markers by title; a tap on one is a tap on its marker.
	 */
	private void show() {
		if (!(fragment.getView() instanceof ViewGroup)) return;
		ViewGroup view = (ViewGroup) fragment.getView();
		view.removeAllViews();
		for (final Marker marker : markers) {
			TextView title = new TextView(view.getContext());
			title.setText(marker.getTitle());
			title.setOnClickListener(v -> clickMarker(marker));
			view.addView(title);
		}
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/**
	 * A tap on a marker: true if the listener consumed it.
	 */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/**
	 * A tap on the map away from the markers.
	 */
	public void clickMap(LatLng point) {
		if (mapClickListener != null) mapClickListener.onMapClick(point);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * A move by the user, such as a scroll: as an animation without a callback.
	 */
	public void moveCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/**
	 * The camera takes its new place at once. The animation ends on the main thread once the
	 * current turn of its loop is over, whatever the duration: the callback is told it finished and
	 * the camera-change listener is told the new position. A newer move cancels one not yet ended.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		CancelableCallback cancelled = pending;
		pending = callback;
		camera = update.position != null ? update.position : fit(update.bounds, update.padding);
		final int move = ++moves;
		if (cancelled != null) cancelled.onCancel();
		handler.post(() -> {
			if (move != moves) return;
			pending = null;
			if (callback != null) callback.onFinish();
			if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
		});
	}

	/**
	 * The area the view shows: at zoom z a 256-dp tile spans 360 / 2^z degrees of longitude.
	 */
	public Projection getProjection() {
		double degrees = 360 / (256 * Math.pow(2, camera.zoom));
		double halfWidth = degrees * size(true) / 2;
		double halfHeight = degrees * size(false) * Math.cos(Math.toRadians(camera.target.latitude)) / 2;
		LatLng target = camera.target;
		return new Projection(new VisibleRegion(new LatLngBounds(new LatLng(target.latitude - halfHeight, target.longitude - halfWidth),
				new LatLng(target.latitude + halfHeight, target.longitude + halfWidth))));
	}

	/**
	 * The bounds' centre at the largest zoom (2..21) at which they fit the view less the padding.
	 */
	private CameraPosition fit(LatLngBounds bounds, int padding) {
		LatLng centre = bounds.getCenter();
		double width = 360 * (size(true) - 2 * padding) / (256 * (bounds.northeast.longitude - bounds.southwest.longitude));
		double height = 360 * Math.cos(Math.toRadians(centre.latitude)) * (size(false) - 2 * padding)
				/ (256 * (bounds.northeast.latitude - bounds.southwest.latitude));
		double zoom = Math.log(Math.min(width, height)) / Math.log(2);
		return new CameraPosition(centre, (float) Math.max(2, Math.min(21, zoom)));
	}

	/**
	 * The view's width or height in dp; 256 while it has not been laid out.
	 */
	private double size(boolean width) {
		View view = fragment.getView();
		int pixels = view == null ? 0 : width ? view.getWidth() : view.getHeight();
		return pixels > 0 ? pixels / view.getResources().getDisplayMetrics().density : 256;
	}
}
