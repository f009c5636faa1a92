/*
 * Delivers decoded packets from the receive thread to the client's listener on the handler's
 * thread. Messages that carry no DeviceInfo, or arrive while no listener is set, are dropped.
 */
package com.samsung.techwin.discovery;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	private final IpDiscoveryClient owner;

	MessageHandler(IpDiscoveryClient client) {
		this.owner = client;
	}

	public void handleMessage(Message msg) {
		if (owner.listener != null && msg != null) {
    		Object obj = msg.obj;
    		if (obj != null && obj instanceof DeviceInfo) {
    			DeviceInfo device = (DeviceInfo)obj;
    			owner.listener.onDeviceFound(device);
    		}
    	}
	}
}
