/*
 * Application object that opens the favorite database when the process starts. It records the last
 * screen to call attach, which SessionReceiver reads to decide where to start login from.
 * getCreatedDate reads the modification time of the compiled class resource.
 */
package com.samsung.ssm12;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.samsung.ssm12.db.FavoriteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The application: opens the favorite database and keeps the screen in front, which a failed
 * keep-alive sends back to login.
 */
public class TheApp extends Application {
	/**
	 * Last activity passed to attach; nothing in this class clears it.
	 */
	private static Activity current;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any favorite query, since queryFavorites uses the instance this creates.
		FavoriteDatabase.init(this);
	}

	/**
	 * Each screen calls this from onCreate.
	 */
	public static void attach(Activity activity) {
		current = activity;
	}

	public static Activity getCurrentActivity() {
		return current;
	}

	/**
	 * The build date: when the app's classes were compiled, "yyyy-MM-dd".
	 */
	public static String getCreatedDate(Context context) {
		// Stays 0 when the resource cannot be read, so the result is then the day of time 0 in the
		// default time zone.
		long built = 0;
		try {
			built = TheApp.class.getResource("TheApp.class").openConnection().getLastModified();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(built));
	}
}
