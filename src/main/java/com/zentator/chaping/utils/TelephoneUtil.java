/*
 * Returns the first non-loopback IPv4 address found, following interface and address enumeration
 * order. IPv6 addresses are skipped. If a SocketException occurs or nothing matches, it returns an
 * empty string.
 */
package com.zentator.chaping.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class TelephoneUtil {

	/**
	 * 本机的IPv4地址（不含回环地址），没有时为空字符串
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
