// Stand-in for the Google Maps Android API v2 (not the real library): the map behind a
// SupportMapFragment. It keeps the camera (target and zoom), the map type and the markers, draws
// them through the fragment's view and reports taps on that view to the OnMapClickListener. There
// are no tiles, no my-location layer, no marker dragging and no animation.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final List<Marker> markers = new ArrayList<>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = MIN_ZOOM;
	private int mapType = MAP_TYPE_NORMAL;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	/** Kept but never called: markers cannot be dragged in the stand-in. */
	private OnMarkerDragListener markerDragListener;
	private MapCanvasView view;

	GoogleMap() {
	}

	public void setMapType(int type) {
		mapType = type;
		redraw();
	}

	public int getMapType() {
		return mapType;
	}

	/** Does nothing: the stand-in has no my-location layer. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition next = update.applyTo(getCameraPosition());
		double latitude = Math.max(-Projection.MAX_LATITUDE,
				Math.min(Projection.MAX_LATITUDE, next.target.latitude));
		target = new LatLng(latitude, next.target.longitude);
		zoom = Float.isNaN(next.zoom) ? zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
		redraw();
	}

	/** Moves the camera at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** Moves the camera at once, then calls callback.onFinish() if callback is not null. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}

	public Marker addMarker(MarkerOptions options) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("MarkerOptions has no position");
		}
		Marker marker = new Marker(options);
		markers.add(marker);
		redraw();
		return marker;
	}

	public Projection getProjection() {
		int width = view != null ? view.getWidth() : 0;
		int height = view != null ? view.getHeight() : 0;
		float density = view != null ? view.getResources().getDisplayMetrics().density : 1f;
		return new Projection(target, zoom, width, height, density);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	void attachView(MapCanvasView mapView) {
		view = mapView;
	}

	List<Marker> markers() {
		return markers;
	}

	void dispatchClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	private void redraw() {
		if (view != null) {
			view.invalidate();
		}
	}
}
