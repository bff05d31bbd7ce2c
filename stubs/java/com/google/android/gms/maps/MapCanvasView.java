// Stand-in for the Google Maps Android API v2 (not the real library): the plain View a
// SupportMapFragment shows. It fills itself with one colour per map type, draws a dot at each
// marker's projected position and passes a tap (ACTION_UP) on to the map as a map click.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

final class MapCanvasView extends View {
	private final GoogleMap map;
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	MapCanvasView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		markerPaint.setColor(0xFFD32F2F);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(backgroundColour(map.getMapType()));
		Projection projection = map.getProjection();
		float radius = 6f * getResources().getDisplayMetrics().density;
		for (Marker marker : map.markers()) {
			Point point = projection.toScreenLocation(marker.getPosition());
			canvas.drawCircle(point.x, point.y, radius, markerPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			performClick();
			Point point = new Point(Math.round(event.getX()), Math.round(event.getY()));
			map.dispatchClick(map.getProjection().fromScreenLocation(point));
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private static int backgroundColour(int mapType) {
		switch (mapType) {
		case GoogleMap.MAP_TYPE_NONE:
			return 0xFFF0F0F0;
		case GoogleMap.MAP_TYPE_SATELLITE:
			return 0xFF34502F;
		case GoogleMap.MAP_TYPE_TERRAIN:
			return 0xFFDCE6C8;
		case GoogleMap.MAP_TYPE_HYBRID:
			return 0xFF46603F;
		default:
			return 0xFFE6E2DA;
		}
	}
}
