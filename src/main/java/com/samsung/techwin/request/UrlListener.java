/*
 * Callback interface that hands a ready URL to its listener.
 */
package com.samsung.techwin.request;

import java.net.URL;

public interface UrlListener {
	public abstract void onUrlReady(URL sourceUrl);
}
