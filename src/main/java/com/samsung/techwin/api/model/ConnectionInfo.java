/*
 * Holds how to reach a server, either over HTTP by host and port or through a file path, together
 * with credentials and an enabled flag. type records the mode set last: 0 for HTTP, 1 for file,
 * and -1 until a configure method runs. configureHttp also builds a base url that buildUrl puts in
 * front of a request path, while configureFile empties it.
 */
package com.samsung.techwin.api.model;

public final class ConnectionInfo {
	
	private String url = "";	// 볼 때 필요한 url
	
	private int type = -1;		// 0. http, 1. file

	private String path = "";	// 파일 경로

	private boolean enabled = false;
	
	private String user = "";
	private String password = "";
	private String host = "";
	private int port = -1;
	
	public ConnectionInfo() {}
	public ConnectionInfo(String user, String pass, String path) {
		configureFile(user, pass, path);
	}
	public ConnectionInfo(String user, String pass, String host, int port) {
		configureHttp(user, pass, host, port);
	}
	
	public int getType() {
		return this.type;
	}
	
	public void setPort(final int port) {
		// Both setters re-run configureHttp with the other stored values. This switches type to
		// HTTP and rebuilds the base url, even after file mode was set.
		configureHttp(user, password, host, port);
	}
	
	public void setHost(final String host) {
		configureHttp(user, password, host, port);
	}
	
	public void configureFile(String user, String password, String path) {
		this.type = 1;
		this.user = user;
		this.password = password;
		this.path = path;
		this.url = "";
	}
	
	public void configureHttp(String user, String password, String host, int port) {
		this.type = 0;
		this.user = user;
		this.password = password;
		this.host = host;
		this.port = port;
		this.url = String.format("http://%s:%s", host, port);
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public String getPath() {
		return this.path;
	}
	
	/**
	 * This is plain concatenation, so the argument must carry its own leading separator. Before
	 * configuration, or in file mode, the base is empty and the result is the argument alone.
	 */
	public String buildUrl(String url) {
		return this.url + url;
	}
	
	public boolean getEnabled() {
		return this.enabled;
	}
	
	public String getUser() {
		return user;
	}
	
	public String getPassword() {
		return password;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
