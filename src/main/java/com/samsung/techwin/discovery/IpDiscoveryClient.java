/*
 * Finds devices on the local network by broadcasting one UDP probe and decoding every reply that
 * reaches a fixed local port. start() launches a receive thread, then a send thread, and both
 * share the two sockets opened in the constructor. Each reply becomes a DiscoveryPacket, which is
 * posted through the handler to the listener. Closing the sockets in stop() is what ends the
 * receive loop.
 */
package com.samsung.techwin.discovery;

import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class IpDiscoveryClient {
	/**
	 * The handler is built with the client, so the client must be created on a thread with a
	 * Looper, and listener callbacks run on that thread.
	 */
	private MessageHandler handler = new MessageHandler(this);
	DeviceListener listener;
	
	/**
	 * Zero makes each receive block with no time limit, so the loop ends only on an exception,
	 * such as the one stop() causes.
	 */
	private int timeout = 0;
	private DatagramSocket sendSocket;
	private DatagramSocket receiveSocket;
	/**
	 * These flags stop start() from launching a second receive or send thread while one is
	 * running, and the tasks clear them when they finish.
	 */
	volatile boolean receiving = false;
	volatile boolean sending = false;
	
	public IpDiscoveryClient() {
		createReceiveSocket();
		createSendSocket();
	}
	
	/**
	 * Little-endian: the byte at offset is the lowest. The bytes 01 02 00 00 give 1 | 2<<8 = 513.
	 */
	static int readInt(byte[] array, int offset, int len)
	{
		int tmp = 0;
		for (int i = offset, j = 0; i < offset + len; i++, j++)
			tmp |= (0xFF & array[i]) << (j * 8);
		return tmp;
	}

	/**
	 * Copies each byte as a char until a zero byte or until len bytes are read. For example, A, B,
	 * 0 gives AB.
	 */
	static String readString(byte[] array, int offset, int len)
	{
		StringBuilder buf = new StringBuilder();
		for (int i = offset; i < offset + len; i++)
		{
			if (array[i] != 0)
				buf.append((char) array[i]);
			else
				break;
		}
		return buf.toString();
	}
	
	private void createReceiveSocket() {
		try {
			// Bound to local port 9065, where replies are read. If binding fails the field stays
			// null, and receiveLoop then logs an exception.
			receiveSocket = new DatagramSocket(9065);
		} catch (Exception e) { 
			e.printStackTrace();
		} 
	}
	
	private void createSendSocket() {
		try {
			sendSocket = new DatagramSocket();
			sendSocket.setBroadcast(true);
		} catch (Exception e) { 
			e.printStackTrace();
		} 
	}
	
	private void startReceiving() {
		if (!receiving) {
			receiving = true;
			new Thread(new ReceiveTask(this)).start();
		}
	}
	
	private void startSending() {
		if (!sending) {
			sending = true;
			new Thread(new SendTask(this)).start();
		}
	}
	
	final void sendBroadcast() {
		Log.i("IPInstaller", "[send] Start...");

		try {
			// The probe is 102 zero bytes with the first byte set to 1.
			byte[] buffer = new byte[102];
			buffer[0] = (byte) 1;
	
			// The setting lets a run send to this machine instead of the whole network.
			InetAddress ia = InetAddress.getByName(System.getProperty("ipdiscovery.address", "255.255.255.255"));
	
			DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
			dp.setAddress(ia);
			dp.setPort(9055);
			
			sendSocket.send(dp);
			sendSocket.disconnect();
		} catch (IOException e) {
			Log.e("IPInstaller", "[send] IOException");
			Log.e("IPInstaller", Log.getStackTraceString(e));
		} catch (Exception e) {
			Log.e("IPInstaller", "[send] Exception");
			Log.e("IPInstaller", Log.getStackTraceString(e));
		} finally {
			try {
				if (sendSocket != null) {
					sendSocket.disconnect();
				}
			} catch (Exception e) {
				Log.e("IPInstaller", "[send] Exception");
				Log.e("IPInstaller", Log.getStackTraceString(e));
			}
		}
		
		Log.i("IPInstaller", "[send] End...");
	}
	
	final void receiveLoop() {
		Log.i("IPInstaller", "[receive] Start...");

		try {
			receiveSocket.setSoTimeout(timeout);

			byte[] buffer = new byte[DiscoveryPacket.SIZE];
	
			while (true) {
				// Cleared first, so a short reply leaves no bytes of an earlier one.
				Arrays.fill(buffer, (byte) 0);
				DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
				// Blocks until a datagram arrives. One longer than the buffer is cut to 102 bytes.
				receiveSocket.receive(dp);
	
				byte[] data = dp.getData();
	
				DiscoveryPacket packet = new DiscoveryPacket(data);
	
				Message msg = handler.obtainMessage();
				msg.obj = packet;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Log.e("IPInstaller", "[receive] Exception");
			Log.e("IPInstaller", Log.getStackTraceString(e));
		} finally {
			try {
				if (receiveSocket != null) {
					receiveSocket.disconnect();
				}
			} catch (Exception e) {
				Log.e("IPInstaller", "[receive] Exception");
				Log.e("IPInstaller", Log.getStackTraceString(e));
			}
		}

		Log.i("IPInstaller", "[receive] End...");
	}
	
	/**
	 * Receiving starts first, and SendTask also waits 500 ms before it sends.
	 */
	public void start() {
		startReceiving();
		startSending();
	}
	
	public void setListener(DeviceListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Closing the socket makes a blocked receive throw, which ends receiveLoop. It is closed
	 * without disconnect(), which would wait for that receive to return. The send socket is
	 * closed too.
	 */
	public void stop() {
		if (receiveSocket != null) {
			receiveSocket.close();
		}
		if (sendSocket != null) {
			sendSocket.close();
		}
	}
}
