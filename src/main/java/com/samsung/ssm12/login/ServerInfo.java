/*
 * Mutable holder that LoginActivity builds and LoginManager keeps as the current user.
 */
package com.samsung.ssm12.login;

/**
 * What login keeps of the account: the server, the credentials the streams reuse, the site being
 * watched and the user group's permission flags.
 */
public final class ServerInfo {
	public String host;
	public int port;
	public String userId;
	public String password;
	public String siteName = "";
	/**
	 * Package-private; LoginManager fills it from the 5018 answer, and it is 0 until then.
	 */
	int permissions;

	public ServerInfo(String host, int port, String userId, String password) {
		this.host = host;
		this.port = port;
		this.userId = userId;
		this.password = password;
	}

	public int getPermissions() {
		return permissions;
	}
}
