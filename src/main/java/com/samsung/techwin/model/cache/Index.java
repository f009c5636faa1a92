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
	 * Markers are keyed by camera UID. A null marker is ignored, and a duplicate camera UID replaces
	 * the old marker.
	 */
	public void addMarker(Marker marker) {
		if (marker != null) {
			markers.put(marker.getCameraUid(), marker);
		}
	}
}
