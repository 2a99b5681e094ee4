/*
 * Static checks of the host app and device: the debuggable flag, camera permission, the active
 * network transport and a local IPv4 address. A null context gives the negative answer, as do the
 * caught lookup failures. The address is computed once per process and kept in a volatile field.
 */
package com.obravex.meeting.impl.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Facts about the device and the host app that the SDK logs or checks. */
public final class AMSDKSystemUtils {

    /**
     * Null until the first lookup; an empty string stored afterwards still counts as cached.
     */
    private static volatile String cachedIpAddress;

    private AMSDKSystemUtils() {
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Same answer as isDebuggable.
     */
    public static boolean isDebugMode(Context context) {
        return isDebuggable(context);
    }

    public static boolean hasCameraPermission(Context context) {
        return context != null
                && context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** "wifi", "cellular", "ethernet", "other" or "none". */
    public static String getNetworkStatus(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "none";
        }
        NetworkCapabilities caps;
        try {
            caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        } catch (SecurityException e) {
            return "none";
        }
        if (caps == null) {
            return "none";
        }
        // The check order decides when several transports are present, e.g. a network with both
        // wifi and cellular reports wifi.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "cellular";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }

    /** The first non-loopback IPv4 address of this device, looked up once; "" when there is none. */
    public static String getCachedIpAddress() {
        String ip = cachedIpAddress;
        if (ip != null) {
            return ip;
        }
        // Starting empty means a failed lookup caches an empty string and is never retried.
        ip = "";
        try {
            // A null interface list makes Collections.list throw; the catch below turns that into
            // an empty result.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                        // Stops at the first IPv4 address of this interface; the check below then
                        // ends the interface loop.
                        break;
                    }
                }
                if (!ip.isEmpty()) {
                    break;
                }
            }
        } catch (Exception ignored) {
            // no interface list: report no address
        }
        cachedIpAddress = ip;
        return ip;
    }
}
