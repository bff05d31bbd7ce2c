// Stand-in for the Google Maps Android API v2 (not the real library): a marker placed on the map,
// a snapshot of the MarkerOptions it was added with. Apps get markers from GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng position;
	private final String title;
	private final String snippet;

	/** Used by the stand-in GoogleMap.addMarker; apps do not create markers themselves. */
	public Marker(MarkerOptions options) {
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
