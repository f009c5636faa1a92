/*
 * SQLite helper for the favorite table, with one shared instance. TheApp's onCreate calls init,
 * and queryFavorites runs on that instance, so init has to come first.
 */
package com.samsung.ssm12.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favorites saved per site. camera_uid holds the serialized int[] of the favorite's cameras.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {
	private static FavoriteDatabase instance;

	public FavoriteDatabase(Context context) {
		// Version 1 of favorite.db; onCreate creates the table on first open.
		super(context, "favorite.db", null, 1);
	}

	public static void init(Context context) {
		instance = new FavoriteDatabase(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorite (site_uid INTEGER, thumbnail BLOB, camera_uid BLOB, comment TEXT, sequence INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only one.
	}

	/**
	 * The favorites of one site, in their sequence.
	 */
	public static Cursor queryFavorites(int siteUid) {
		// rowid is SQLite's implicit row key, since the table declares none. The site uid is bound
		// as a string argument. The caller owns the returned cursor and must close it.
		return instance.getReadableDatabase().rawQuery(
				"SELECT rowid, thumbnail, camera_uid, comment, sequence FROM favorite WHERE site_uid = ? ORDER BY sequence",
				new String[] { String.valueOf(siteUid) });
	}
}
