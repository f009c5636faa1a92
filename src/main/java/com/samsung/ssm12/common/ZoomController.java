/*
 * Keeps a view size, a content size and a zoom factor for one cell and computes the centred crop
 * of the content from them. Both sizes must be set before getCropRect returns a rectangle.
 */
package com.samsung.ssm12.common;

import android.graphics.Rect;

/**
 * Digital zoom of one cell: the crop is the centred part of the content at the zoom factor. A
 * zoom of 1 shows the whole content.
 */
public class ZoomController {
	private int viewWidth;
	private int viewHeight;
	private int contentWidth;
	private int contentHeight;
	private float zoom = 1.0f;

	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public void setContentSize(int width, int height) {
		contentWidth = width;
		contentHeight = height;
	}

	/**
	 * Values below 1 are taken as 1.
	 */
	public void setZoom(float zoom) {
		this.zoom = Math.max(1.0f, zoom);
	}

	public float getZoom() {
		return zoom;
	}

	/**
	 * Null until both sizes are known, so the whole frame is drawn.
	 */
	public Rect getCropRect() {
		// The view size only decides whether a crop exists; the crop itself depends on the content
		// size and the zoom alone.
		if (contentWidth <= 0 || contentHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
			return null;
		}
		// Example: content 640x480 at zoom 2 gives a 320x240 crop at left 160, top 120, so
		// Rect(160, 120, 480, 360).
		float width = contentWidth / zoom;
		float height = contentHeight / zoom;
		int left = Math.round((contentWidth - width) / 2);
		int top = Math.round((contentHeight - height) / 2);
		return new Rect(left, top, left + Math.round(width), top + Math.round(height));
	}
}
