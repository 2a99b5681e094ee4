package anet.channel.strategy;

import java.net.InetAddress;

/**
 * Resolves a host to an address. There is no HTTP DNS service here, so the system resolver
 * answers; null when the host can't be resolved.
 */
public class HttpDnsAdapter {

    public static String getIpByHttpDns(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** Same as getIpByHttpDns. */
    public static String a(String host) {
        return getIpByHttpDns(host);
    }
}
