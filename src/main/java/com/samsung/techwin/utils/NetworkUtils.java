/*
 * Finds the device's own IPv4 address as text. When BlobCodec.isWifiConnected reports Wi-Fi, it
 * uses the Wi-Fi connection's address; otherwise it scans the network interfaces. It falls back to
 * the loopback address.
 */
package com.samsung.techwin.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import com.samsung.ssm12.util.BlobCodec;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 네트워크 관련 유틸 클래스.
 */
public class NetworkUtils {

	/**
	 * 연결된 네트워크의 아이피 주소를 반환한다.
	 * 
	 * @param context
	 * @return 아이피 주소(IPV4)
	 */
	public static String getLocalIp(Context context) {
		// Returned unchanged when no non-loopback IPv4 address is found or when any step throws.
		String ipAddr = "127.0.0.1";

		try {
			if (BlobCodec.isWifiConnected(context) == false) {
				
				// Wi-Fi 연결이 아닌 경우 네트워크 인터페이스에서 루프백이 아닌 IPv4 주소를 찾는다
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					final NetworkInterface iface = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = iface
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						final InetAddress addr = enumIpAddr.nextElement();
						if (!addr.isLoopbackAddress()) {
							if (addr instanceof Inet4Address) {
								// The first match in interface enumeration order wins, and IPv6
								// addresses are skipped.
								ipAddr = addr.getHostAddress();
								Log.i("Utils", "[getLocalIp] Address(3G/4G) : "
										+ ipAddr);
								return ipAddr;
							}
						}
					}
				}

				return ipAddr;
			} else {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				// WifiManager gives the address as an int, which Formatter turns into dotted form.
				ipAddr = Formatter.formatIpAddress(wm.getConnectionInfo()
						.getIpAddress());
				Log.i("Utils", "[getLocalIp] Address(WiFi) : " + ipAddr);
			}
		} catch (Exception e) {
			Log.e("Utils", Log.getStackTraceString(e));
		}

		return ipAddr;
	}
}
