/*
 * Holds three integers from the login answer; each starts at -1 and keeps that value until its
 * setter runs.
 */
package com.samsung.techwin.api.model.user;

/**
 * The login answer: the user's UID and user group, or, for a locked account, how long it stays
 * locked.
 */
public final class LockTimeInfo {
	private int uid = -1;
	private int userGroupUid = -1;
	private int lockTime = -1;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUserGroupUid() {
		return userGroupUid;
	}

	public void setUserGroupUid(int userGroupUid) {
		this.userGroupUid = userGroupUid;
	}

	public int getLockTime() {
		return lockTime;
	}

	public void setLockTime(int lockTime) {
		this.lockTime = lockTime;
	}

	/**
	 * The decoded LockTime header holds the number as text.
	 */
	public void setLockTime(byte[] value) {
		// The bytes are decoded with the platform charset and trimmed, so 30 padded with spaces or
		// a line break gives 30; text that is not a whole number makes parseInt throw
		// NumberFormatException and keeps the old value.
		this.lockTime = Integer.parseInt(new String(value).trim());
	}
}
