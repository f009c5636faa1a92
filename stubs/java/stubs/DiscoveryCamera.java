// Stand-in for a camera answering the LAN discovery.
package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a camera answering the LAN discovery: listens on UDP 9055 of the loopback address
 * and answers each request (first byte 1) with the 102-byte reply, little-endian, to port 9065 of
 * the sender: signature 4, mac 10, name 10, model 18, serial 16, firmware 16, version 16,
 * status 4, port 4, flags 4.
 */
public final class DiscoveryCamera implements Runnable {
	private final DatagramSocket socket;
	private final byte[] reply;

	public DiscoveryCamera(String model, String serial, int status) throws IOException {
		ByteBuffer packet = ByteBuffer.allocate(102).order(ByteOrder.LITTLE_ENDIAN);
		packet.putInt(0x5354574E);
		put(packet, "00:09:18:AA:BB:CC", 10);
		put(packet, "camera", 10);
		put(packet, model, 18);
		put(packet, serial, 16);
		put(packet, "1.00", 16);
		put(packet, "1.0", 16);
		packet.putInt(status).putInt(80).putInt(0);
		reply = packet.array();
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9055));
		Thread thread = new Thread(this, "discovery-camera");
		thread.setDaemon(true);
		thread.start();
	}

	private static void put(ByteBuffer packet, String text, int size) {
		byte[] field = new byte[size];
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, size));
		packet.put(field);
	}

	public void run() {
		byte[] buffer = new byte[102];
		while (!socket.isClosed()) {
			try {
				DatagramPacket request = new DatagramPacket(buffer, buffer.length);
				socket.receive(request);
				if (buffer[0] == 1) {
					socket.send(new DatagramPacket(reply, reply.length, request.getAddress(), 9065));
				}
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	public void stop() {
		socket.close();
	}
}
