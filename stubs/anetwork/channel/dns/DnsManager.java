/*
 * Stand-in for the network SDK (anetwork): picks an address for a host from the answers the
 * system's DNS broadcast gave (DnsCache), leaving out those marked failed. A host with no known
 * address gets none, and the system resolves it.
 */
package anetwork.channel.dns;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DnsManager {
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();

    public static DnsInfo getDnsInfo(String host) {
        if (host == null) {
            return null;
        }
        List<String> ips = DnsCache.get(host);
        if (ips == null || ips.isEmpty()) {
            return null;
        }
        for (String ip : ips) {
            if (!FAILED.contains(host + "/" + ip)) {
                return new DnsInfo(host, ip, false);
            }
        }
        return new DnsInfo(host, ips.get(0), true);
    }

    public static void markFailed(String host, String ip) {
        if (host != null && ip != null) {
            FAILED.add(host + "/" + ip);
        }
    }
}
