/*
 * Waits 500 ms, then sends one broadcast on its own thread. If interrupted, it sends nothing and
 * leaves sending set.
 */
package com.samsung.techwin.discovery;

class SendTask implements Runnable {
	private final IpDiscoveryClient owner;

	SendTask(IpDiscoveryClient client) {
		this.owner = client;
	}

	public void run() {
		try {
			this.owner.sending = true;
			Thread.sleep(500);
			this.owner.sendBroadcast();
			this.owner.sending = false;
		} catch (Exception e1) {}
	}
}
