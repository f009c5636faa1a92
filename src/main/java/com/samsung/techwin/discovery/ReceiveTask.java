/*
 * Runs the receive loop on its own thread and clears receiving when it ends, so that start() can
 * launch another.
 */
package com.samsung.techwin.discovery;

class ReceiveTask implements Runnable {
	private final IpDiscoveryClient owner;

	ReceiveTask(IpDiscoveryClient client) {
		this.owner = client;
	}

	public void run() {
		this.owner.receiving = true;
		this.owner.receiveLoop();
		this.owner.receiving = false;
	}
}
