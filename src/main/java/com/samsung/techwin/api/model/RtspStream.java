/*
 * Describes one video stream, either a live RTSP source built from host, port, channel and stream
 * number, or a file path, together with credentials and playback options. mode records the branch
 * (0 RTSP, 1 file). Each setter re-runs the matching configure method with the stored fields, so
 * url stays in step with them. Only the RTSP branch fills url; file mode empties it.
 */
package com.samsung.techwin.api.model;

public final class RtspStream {

	// 0. rtsp live, 1. file
	private int mode = 0;
	
	private String path = "";
	
	
	private String url = "";	// 볼 때 필요한 url
	
	private boolean enabled = false;		// 볼때 정보
	
	private String user = "";
	private String password = "";
	private String host = "";
	private int port = -1;
	
	// other
	private int channel = -1;
	private int stream = -1;
	private boolean iFrame = false;
	private int track = -1;
	private boolean playback = false;
	
	public RtspStream() {}
	public RtspStream(String user, String pass, String host, int rtspPort, int channel, int stream, boolean iFrame, int track, boolean playback) {
		configureRtsp(user, pass, host, rtspPort, channel, stream, iFrame, track, playback);
	}
	public RtspStream(String user, String pass, String path, int channel, int stream, boolean iFrame, int track, boolean playback) {
		configureFile(user, pass, path, channel, stream, iFrame, track, playback);
	}
	
	private void configureRtsp(String user, String password, String host, int rtspPort, int channel, int stream, boolean iFrame, int track, boolean playback) {

		this.mode = 0;
		
		this.user = user;
		this.password = password;

		this.host = host;
		this.port = rtspPort;

		this.channel = channel;
		this.stream = stream;
		this.iFrame = iFrame;
		this.track = track;
		this.playback = playback;
		
		// rtsp setting
		this.url = String.format("rtsp://%s:%s@%s:%d/%d/%d", user, password, host, rtspPort, channel, stream);
		
		// Suffixes after /channel/stream are added in a fixed order: playback, then iframe, then
		// track. For example, channel 1 and stream 2 with all three set and track 3 end in
		// /1/2/playback/iframe/3.
		if (playback) {
			this.url += "/playback";
		} 
		
		if (iFrame) {
			this.url += "/iframe";
		} 
		
		// The default track of -1 adds no segment. Any track of 0 or above is appended.
		if (track > -1) {
			this.url += "/" + track;
		}
		
	}
	
	private void configureFile(String user, String password, String path, int channel, int stream, boolean iFrame, int track, boolean playback) {
		
		this.mode = 1;
		this.user = user;
		this.password = password;
		this.path = path;

		this.channel = channel;
		this.stream = stream;
		this.iFrame = iFrame;
		this.track = track;
		this.playback = playback;
		this.url = "";
	}

	public void setHost(String host) {
		
		// In file mode the host is only stored, and url stays empty. In RTSP mode the url is
		// rebuilt with the new host.
		if (this.mode == 1) {
			this.host = host;
			
			configureFile(user, this.password, this.path, this.channel, this.stream, this.iFrame, this.track, this.playback); 
			
		} else {
			configureRtsp(user, this.password, host, this.port, this.channel, this.stream, this.iFrame, this.track, this.playback);
		}
		
	}

	public void setPort(int port) {

		if (this.mode == 1) {
			this.port = port;
			configureFile(user, this.password, this.path, this.channel, this.stream, this.iFrame, this.track, this.playback); 
		} else {
			configureRtsp(user, this.password, this.host, port, this.channel, this.stream, this.iFrame, this.track, this.playback);
		}
	}
	
	public void setEnabled(boolean enabled) {
		
		// Enabling always rebuilds through configureRtsp from the stored fields. That sets mode to
		// 0 and fills url, even for a stream configured from a file. Disabling only clears the
		// flag.
		if (enabled) {
			configureRtsp(this.user, this.password, this.host, this.port, this.channel, this.stream, this.iFrame, this.track, this.playback);
		}
		
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public int getMode() {
		return this.mode;
	}
	
	/**
	 * Only the iFrame flag changes. In RTSP mode the url gains or drops its iframe segment.
	 */
	public void setIFrame(boolean iFrame) {
		if (mode == 1) {
			configureFile(this.user, this.password, this.path, this.channel, this.stream, iFrame, this.track, this.playback);
		} else {
			configureRtsp(this.user, this.password, this.host, this.port, this.channel, this.stream, iFrame, this.track, this.playback);
		}
	}
	
	public String getPath() {
		return this.path;
	}
	
	/**
	 * The url is empty in file mode and before any configure call.
	 */
	public String getUrl() {
		return this.url;
	}
}
