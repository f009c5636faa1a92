/*
 * Checks that IpDiscoveryClient hands each camera reply to its listener and stops receiving once
 * stopped. The DiscoveryCamera is built before start, so its socket is already bound. The first
 * DeviceInfo must carry the model, serial and status given to that camera.
 */
package com.samsung.techwin.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DiscoveryCamera;

@RunWith(RobolectricTestRunner.class)
public class IpDiscoveryClientTest {

	@Test
	public void theListenerGetsEachCameraThatAnswersUntilStopped() throws Exception {
		DiscoveryCamera camera = new DiscoveryCamera("SNB-6004", "ZC7A600123", 2);
		List<DeviceInfo> found = new ArrayList<>();
		IpDiscoveryClient client = new IpDiscoveryClient();
		client.setListener(found::add);
		try {
			client.start();
			StandIns.await(() -> !found.isEmpty());
			assertEquals("SNB-6004", found.get(0).getModel());
			assertEquals("ZC7A600123", found.get(0).getSerial());
			assertEquals(2, found.get(0).getStatus());
			assertTrue(client.receiving);
		} finally {
			client.stop();
			camera.stop();
		}
		// Outside the finally, so the flag is awaited only when the assertions passed, after both
		// client and camera were stopped.
		StandIns.await(() -> !client.receiving);
	}
}
