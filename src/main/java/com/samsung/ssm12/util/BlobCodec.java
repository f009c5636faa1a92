/*
 * Static helpers with no state between calls: pixel conversion, lenient int parsing, timestamp
 * text, decoding of serialized database blobs, the Wi-Fi check, media scan requests and the
 * external storage path.
 */
package com.samsung.ssm12.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small conversions shared by the screens and the parsers.
 */
public final class BlobCodec {

	/**
	 * Resolution to the second, formatted in the default time zone.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static int dpToPx(Context context, int dp) {
		// Rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Surrounding white space is ignored; null or text that is not a number gives the default.
	 */
	public static int parseInt(String text, int defaultValue) {
		try {
			// Example: " 8080 " gives 8080 and "80a" gives the default. Null fails in trim and
			// also gives the default.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String currentTimeText() {
		return formatTimestamp(System.currentTimeMillis());
	}

	public static String formatTimestamp(long millis) {
		// A new formatter on each call, because SimpleDateFormat instances must not be shared
		// across threads.
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(millis));
	}

	/**
	 * A stored blob is a serialized object, e.g. a favorite's camera_uid is an int[]. Returns null
	 * when the bytes are not one.
	 */
	public static Object decode(byte[] blob) {
		try {
			// A null blob fails here and also ends in null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob));
			try {
				return in.readObject();
			} finally {
				// Closed in finally so the stream is released whether readObject returns or
				// throws.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False when there is no active network, or when the active one is not a connected Wi-Fi
		// network.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void notifyMediaScanner(Context context, String path) {
		// Fire and forget: no MIME type and no completion callback.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	/**
	 * The external storage path, or null while it is not mounted.
	 */
	public static String storageDirectory() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getPath();
	}
}
