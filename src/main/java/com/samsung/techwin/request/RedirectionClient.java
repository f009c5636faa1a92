/*
 * Asks a redirection server which address and ports to use for a client ID. It resolves the server
 * host with a timed lookup, opens a TCP connection and sends a text request that names the ID. It
 * then reads reply lines until a blank line. The status line sets the result code, and only after
 * an OK are the IP, WEB_PORT and STREAM_PORT lines copied into fields. Each call closes its
 * streams and socket in a finally block.
 */
package com.samsung.techwin.request;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class RedirectionClient
{
	private Socket socket = null;
	private BufferedWriter writer = null;
	private BufferedReader reader = null;
	private PrintWriter printer = null;

	private String clientId = "";

	private String redirectIp = "";
	private int webPort = -1;
	private int streamPort = -1;
	// 0 = success, 2 = unknown ID, 3 = failure
	private int resultCode = 3;

	public RedirectionClient() {}

	public RedirectionClient(String clientId) {
		this.clientId = clientId;
	}

	public String getRedirectIp() {
		return redirectIp;
	}

	public int getWebPort() {
		return webPort;
	}

	public int requestRedirection()
	{
		// Starting at failure means an exception thrown before the status line is read returns 3.
		resultCode = 3;
		try {
			// Resolve the host on a worker thread so the lookup can time out
			Future futureHost = AsyncResolver.create().resolveAsync("redirect.example");
			// Waits at most 15 seconds; a timeout or a failed lookup throws TimeoutException or
			// ExecutionException and is handled by the general Exception catch, so the method
			// returns 3.
			InetAddress addrHost = (InetAddress)futureHost.get(15000L, TimeUnit.MILLISECONDS);
			InetSocketAddress addrSrv = new InetSocketAddress(addrHost.getHostAddress(), 7016);
			socket = new Socket();
			// The same 15-second limit applies to the connect and to each blocking readLine.
			socket.setSoTimeout(15000);
			socket.connect(addrSrv, 15000);

			// Both directions use the EUC-KR charset, so the request and reply text are encoded
			// and decoded with it.
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "EUC-KR"));
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "EUC-KR"));
			printer = new PrintWriter(writer, true);

			String req = String.format("DIRGETSVRINFO BMSP/0.3\r\nID: %s\r\n\r\n", clientId);
			Log.i("Redirection", "[setRedirection] Request : " + req.replaceAll("\r\n", " "));
			// The request already ends with a blank line; println adds one more terminator, and
			// the PrintWriter's autoflush sends it at once.
			printer.println(req);
			
			String recvBuf = null;
			boolean isSuccess = false;
			boolean isFirstLine = true;
			StringBuilder stringBuilder = new StringBuilder();

			// Stops at end of stream or at the first empty line, which ends the header-style
			// reply.
			while((recvBuf = reader.readLine()) != null && !"".equals(recvBuf))
			{
				stringBuilder.append(recvBuf);
				stringBuilder.append(" ");

				if(isFirstLine)
				{
					// A limit of 3 keeps any further spaces in the last part: "A B C D" gives
					// ["A","B","C D"]; a line with fewer than two spaces has no third part and
					// throws, which ends in result 3.
					String[] responseLine = recvBuf.split(" ", 3);
					// Only the ending of the third part is matched; after OK, isFirstLine is
					// cleared so later lines skip this check, and a non-OK status breaks out with
					// the IP and ports left as they were.
					if(responseLine[2].endsWith("OK"))
					{
						isFirstLine = false;
						isSuccess = true;
						resultCode = 0;
					}
					else if(responseLine[2].endsWith("No ID Exist")) {
						resultCode = 2;
						break;
					}
					else {
						resultCode = 3;
						break;
					}
				}

				// isSuccess is already true for the status line itself, which is split too but
				// matches none of the keys below.
				if(isSuccess)
				{
					String[] bodyArgs = recvBuf.split(": ", 2);
					if("IP".equals(bodyArgs[0])) {
						redirectIp = bodyArgs[1];
					}
					else if("WEB_PORT".equals(bodyArgs[0])) {
						// A non-numeric value makes Integer.valueOf throw NumberFormatException,
						// so the method returns 3 while fields set from earlier lines keep their
						// values.
						webPort = Integer.valueOf(bodyArgs[1]);
					}
					else if("STREAM_PORT".equals(bodyArgs[0])) {
						streamPort = Integer.valueOf(bodyArgs[1]);
					}
				}
			}

			Log.i("Redirection", "[setRedirection] Response : " + stringBuilder.toString());
		}
		catch (UnknownHostException ue) {
			Log.e("Redirection", "[setRedirection] UnknownHostException");
			Log.e("Redirection", Log.getStackTraceString(ue));
		}
		catch (IOException ie) {
			resultCode = 3;
			Log.e("Redirection", "[setRedirection] IOException");
			Log.e("Redirection", Log.getStackTraceString(ie));
		}
		catch (Exception e) {
			resultCode = 3;
			Log.e("Redirection", "[setRedirection] Exception");
			Log.e("Redirection", Log.getStackTraceString(e));
		}
		finally {
			try {
				// Closed in the order printer, reader, writer, socket; an exception skips the
				// remaining closes but is only logged, so the code already set is still returned.
				if (printer != null) printer.close();
				if (reader != null) reader.close();
				if (writer != null) writer.close();
				if (socket != null) socket.close();
			} catch (Exception e) {
				Log.e("Redirection", "[setRedirection] Exception");
				Log.e("Redirection", Log.getStackTraceString(e));
			}
		}

		return resultCode;
	}
}
