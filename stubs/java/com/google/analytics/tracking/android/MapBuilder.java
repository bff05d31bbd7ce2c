// Stand-in for the Google Analytics v3 SDK (not the real library): builds the parameter map of an
// event hit ("&t"="event", plus "&ec", "&ea", "&el", "&ev" for each argument that is not null).
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder {
	private final Map<String, String> params = new LinkedHashMap<>();

	private MapBuilder() {
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.params.put("&t", "event");
		builder.putIfNotNull("&ec", category);
		builder.putIfNotNull("&ea", action);
		builder.putIfNotNull("&el", label);
		builder.putIfNotNull("&ev", value == null ? null : value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return new LinkedHashMap<>(params);
	}

	private void putIfNotNull(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}
}
