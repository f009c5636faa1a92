// Stand-in for the redirection service that resolves a media gateway's DDNS ID.
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
 * Stand-in for the redirection service RedirectionClient asks (TCP 7016, BMSP text). It reads
 * "DIRGETSVRINFO BMSP/0.3", "ID: x" and a blank line, and answers "BMSP/0.3 200 OK" with IP,
 * WEB_PORT and STREAM_PORT for the IDs it is given ("ID=ip:webPort:streamPort"), or
 * "BMSP/0.3 404 No ID Exist". Runs resolve the service's host name to 127.0.0.1 through
 * stubs/hosts, passed to the JVM as -Djdk.net.hosts.file.
 */
public final class RedirectionServer implements Runnable {
	public static final int PORT = 7016;
	private final ServerSocket socket;
	private final Properties targets;

	public RedirectionServer(Properties targets) throws IOException {
		this.targets = targets;
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		Thread thread = new Thread(this, "redirection");
		thread.setDaemon(true);
		thread.start();
	}

	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "EUC-KR"));
				String id = null;
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					if (line.startsWith("ID: ")) {
						id = line.substring(4).trim();
					}
				}
				String target = id == null ? null : targets.getProperty(id);
				Writer out = new OutputStreamWriter(client.getOutputStream(), "EUC-KR");
				if (target == null) {
					out.write("BMSP/0.3 404 No ID Exist\r\n\r\n");
				} else {
					String[] parts = target.split(":");
					out.write("BMSP/0.3 200 OK\r\nIP: " + parts[0] + "\r\nWEB_PORT: " + parts[1] + "\r\nSTREAM_PORT: " + parts[2] + "\r\n\r\n");
				}
				out.flush();
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	public void stop() throws IOException {
		socket.close();
	}
}
