/*
 * Stand-in for the network SDK (anetwork): which requests go over HTTP instead of SPDY. A host
 * that failed for good is degraded; whether degraded hosts may come back is one switch.
 */
package anetwork.channel.degrade.strategy;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import anetwork.channel.dns.DnsInfo;

public class DegradeHelper {
    private static final Set<String> DEGRADED_HOSTS = ConcurrentHashMap.newKeySet();
    private static volatile boolean recoveryDisabled;

    /** Over HTTP: a degraded host, a URL with no host, or a host whose DNS answer failed before. */
    public static boolean shouldDegrade(URL url, boolean isSsl, DnsInfo dnsInfo) {
        if (url == null || url.getHost() == null) {
            return true;
        }
        if (DEGRADED_HOSTS.contains(url.getHost())) {
            return true;
        }
        return dnsInfo != null && dnsInfo.isFailed();
    }

    /** Only a URL with a host names an address worth marking. */
    public static boolean shouldMarkFailed(URL url) {
        return url != null && url.getHost() != null && !url.getHost().isEmpty();
    }

    public static void addDegradedHost(String host) {
        if (host != null) {
            DEGRADED_HOSTS.add(host);
        }
    }

    public static void setRecoveryDisabled(boolean disabled) {
        recoveryDisabled = disabled;
    }

    public static boolean isRecoveryDisabled() {
        return recoveryDisabled;
    }
}
