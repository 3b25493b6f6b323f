/*
 * Reads the Wi-Fi MAC address through WifiManager and looks up the first non-loopback IPv4 address
 * among the device's network interfaces.
 */
package com.ralmetra.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 设备信息（MAC地址、IP地址）
 */
public class DeviceInfo {

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The WifiManager comes from the application context, so no activity is tied to the system
        // service.
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static String getIpAddress() {
        try {
            // Interfaces and their addresses are scanned in enumeration order and the first match
            // wins. When none qualifies or enumeration throws, the result is an empty string.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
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
