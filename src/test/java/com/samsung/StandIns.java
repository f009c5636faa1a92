/*
 * Each instance starts a management server and a redirection server whose table points three names
 * at loopback. Tests build one in @Before, call stop in @After, and use await to wait for the
 * results of asynchronous work.
 */
package com.samsung;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubs.ManagementServer;
import stubs.RedirectionServer;

/**
 * Starts the server stand-ins on loopback for a test and stops them after it.
 */
public final class StandIns {
	public static final String ID = "admin";
	public static final String PASSWORD = "camera-admin-016";
	public static final String DDNS_GATEWAY = "MG-0051";

	public ManagementServer server;
	public RedirectionServer redirection;

	public StandIns() throws Exception {
		server = new ManagementServer(0);
		Properties targets = new Properties();
		// The first two entries read host:port:554, using the management server's actual port.
		targets.setProperty(DDNS_GATEWAY, "127.0.0.1:" + server.getPort() + ":554");
		targets.setProperty("SITE-0001", "127.0.0.1:" + server.getPort() + ":554");
		targets.setProperty("SITE-0002", "127.0.0.1:web:554");
		redirection = new RedirectionServer(targets);
	}

	public void stop() throws Exception {
		server.stop();
		redirection.stop();
	}

	/**
	 * Runs the main looper until the condition holds; fails after ten seconds.
	 */
	public static void await(BooleanSupplier condition) {
		long until = System.currentTimeMillis() + 10000;
		// The condition is checked before any idling, so a condition that is already true returns
		// at once. Otherwise each pass runs the queued main-looper work and then sleeps 20 ms so
		// background threads can progress.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < until);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
