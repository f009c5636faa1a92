package com.samsung.techwin.model.cache;

import android.util.SparseArray;

public class Index {
	private SparseArray markers;

	{
		markers = new SparseArray();
	}
	
	public Index() {
		
	}
	
	/**
	 * Markers are keyed by position. A null marker is ignored, and a duplicate position replaces
	 * the old marker.
	 */
	public void addMarker(Marker marker) {
		if (marker != null) {
			markers.put(marker.getPosition(), marker);
		}
	}
}
