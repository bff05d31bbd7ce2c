// Stand-in for the Google Maps Android API v2 (not the real library): a support-library Fragment
// that owns a GoogleMap from construction (so getMap() works as soon as the fragment is inflated)
// and shows it in a plain, match_parent view made in onCreateView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapCanvasView view = new MapCanvasView(inflater.getContext(), map);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		map.attachView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		map.attachView(null);
		super.onDestroyView();
	}

	public GoogleMap getMap() {
		return map;
	}
}
