package anetwork.channel.dns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The addresses that the system's DNS broadcast gave for each host name, newest answer kept.
 */
public final class DnsCache {
    private static final Map<String, List<String>> CACHE = new HashMap<String, List<String>>();

    private DnsCache() {
    }

    public static synchronized void put(String host, List<String> ips) {
        if (host == null || ips == null) {
            return;
        }
        CACHE.put(host, new ArrayList<String>(ips));
    }

    /** The cached addresses of the host, or null when none came. */
    public static synchronized List<String> get(String host) {
        List<String> ips = CACHE.get(host);
        return ips == null ? null : new ArrayList<String>(ips);
    }
}
