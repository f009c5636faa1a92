/*
 * Runnable whose run sends a PUT to /V1/Session via WebController.executeRequest, keeping the
 * receiver it was given.
 */
package com.samsung.techwin.request;

class SessionRequestTask implements Runnable {
	
	final AbstractSessionReceiver owner;

	SessionRequestTask(AbstractSessionReceiver target) {
		owner = target;
	}

	@Override
	public void run() {
		WebController.executeRequest(-1, RequestMethod.PUT, "/V1/Session", 5017, null);
	}

}
