// Stand-in for the Google Maps Android API v2 (not the real library): a camera change made by
// CameraUpdateFactory (new target and/or zoom, or a zoom step) that GoogleMap applies to its camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;
	private final float zoomBy;

	/** target null and zoom NaN keep the current value; zoomBy is added after that. */
	CameraUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	CameraPosition applyTo(CameraPosition current) {
		LatLng newTarget = target != null ? target : current.target;
		float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
		return new CameraPosition(newTarget, newZoom + zoomBy);
	}
}
