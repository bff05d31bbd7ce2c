// Stand-in for the Google Maps Android API v2 (not the real library): converts between map
// positions and pixels of the map view with a Web-Mercator projection. The world is
// 256 * 2^zoom * density pixels wide, and the camera target sits at (width / 2, height / 2) of the
// map view (0x0 while there is no laid-out view). A snapshot of the camera when it was made.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	/** Latitudes beyond this fall outside the square Web-Mercator world. */
	static final double MAX_LATITUDE = 85.05112878;

	private final int width;
	private final int height;
	private final double worldSize;
	private final double targetX;
	private final double targetY;

	Projection(LatLng target, float zoom, int width, int height, float density) {
		this.width = width;
		this.height = height;
		this.worldSize = 256.0 * Math.pow(2.0, zoom) * density;
		this.targetX = worldX(target.longitude);
		this.targetY = worldY(target.latitude);
	}

	public Point toScreenLocation(LatLng location) {
		double dx = worldX(location.longitude) - targetX;
		// Takes the shorter way round the world, so points across the 180th meridian stay near.
		dx -= worldSize * Math.floor(dx / worldSize + 0.5);
		double dy = worldY(location.latitude) - targetY;
		return new Point((int) Math.round(width / 2 + dx), (int) Math.round(height / 2 + dy));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = targetX + (point.x - width / 2);
		double y = targetY + (point.y - height / 2);
		double longitude = x / worldSize * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / worldSize))));
		return new LatLng(latitude, longitude);
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(
				fromScreenLocation(new Point(0, height)),
				fromScreenLocation(new Point(width, height)),
				fromScreenLocation(new Point(0, 0)),
				fromScreenLocation(new Point(width, 0)));
	}

	private double worldX(double longitude) {
		return (longitude + 180.0) / 360.0 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
		return (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * worldSize;
	}
}
