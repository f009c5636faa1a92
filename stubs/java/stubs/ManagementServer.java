// Stand-in for the management server the app logs in to.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the management server the app logs in to (/V1/... and /cgi-bin/sdk/...), on
 * loopback. Every request must carry the app's signature: Authorization "TSM " + Base64 of
 * "id:hmac", the hmac being HmacSHA256 of "path:x-ssm-date" keyed with the account's password;
 * otherwise it answers 401. POST /V1/Session answers the account's UID and user group; PUT and
 * DELETE /V1/Session answer 200. Every other request is answered from a file in the data folder
 * (stubs/data, or -Dstubs.data): the path's segments joined with "_", numbers as "N", plus
 * "_UnitID" where the query names one; for cgi requests the msubmenu, plus "_action" unless it is
 * "view" (ptz.cgi: "ptz"). No file: 404.
 */
public final class ManagementServer {
	private final HttpServer server;
	private final Path data;
	private final Properties account = new Properties();
	private final List<String> requests = new ArrayList<String>();

	public ManagementServer(int port) throws IOException {
		data = Paths.get(System.getProperty("stubs.data", "stubs/data"));
		try (InputStream in = Files.newInputStream(data.resolve("account.properties"))) {
			account.load(in);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getAccount(String key) {
		return account.getProperty(key);
	}

	/**
	 * "METHOD path?query" of each signed request, in order.
	 */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public void stop() {
		server.stop(0);
	}

	private boolean signed(HttpExchange exchange, String path) throws Exception {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String date = exchange.getRequestHeaders().getFirst("x-ssm-date");
		if (authorization == null || date == null || !authorization.startsWith("TSM ")) {
			return false;
		}
		String[] idAndHash = new String(Base64.getDecoder().decode(authorization.substring(4)), StandardCharsets.UTF_8).split(":", 2);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(account.getProperty("password").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal((path + ":" + date).getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return idAndHash.length == 2 && idAndHash[0].equals(account.getProperty("id")) && idAndHash[1].equals(hex.toString());
	}

	static String fileKey(String path, String query) {
		String value = parameter(query, "msubmenu");
		if (path.startsWith("/cgi-bin/")) {
			String action = parameter(query, "action");
			String key = value != null ? value : path.substring(path.lastIndexOf('/') + 1).replace(".cgi", "");
			return action == null || action.equals("view") ? key : key + "_" + action;
		}
		String key = path.substring(1).replaceAll("/[0-9]+", "/N").replace('/', '_');
		String unit = parameter(query, "UnitID");
		return unit == null ? key : key + "_" + unit;
	}

	private static String parameter(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		String signedPath = query == null ? path : path + "?" + query;
		String method = exchange.getRequestMethod();
		int status = 200;
		String body = "";
		try {
			exchange.getRequestBody().readAllBytes();
			if (!signed(exchange, signedPath)) {
				status = 401;
			} else {
				synchronized (this) {
					requests.add(method + " " + signedPath);
				}
				if (path.equals("/V1/Session")) {
					if (method.equals("POST")) {
						body = "<LOGINRESPONSE><UID>" + account.getProperty("uid") + "</UID><UserGroupUID>"
								+ account.getProperty("usergroup") + "</UserGroupUID></LOGINRESPONSE>";
					}
				} else {
					Path file = data.resolve(fileKey(path, query) + ".xml");
					if (Files.exists(file)) {
						body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
					} else {
						status = 404;
					}
				}
			}
		} catch (Exception e) {
			status = 500;
			body = e.toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Runs on the port given (0: any free one) until the process ends.
	 */
	public static void main(String[] args) throws Exception {
		ManagementServer server = new ManagementServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("management server on 127.0.0.1:" + server.getPort());
	}
}
