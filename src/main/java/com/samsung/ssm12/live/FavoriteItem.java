/*
 * Plain holder whose fields mirror the favorite table's columns, with camera_uid as int[].
 */
package com.samsung.ssm12.live;

/**
 * One row of the favorite database.
 */
class FavoriteItem {
	int rowId;
	byte[] thumbnail;
	int[] cameraUids;
	String comment;
	int sequence;
}
