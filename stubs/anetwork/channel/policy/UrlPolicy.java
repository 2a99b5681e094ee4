/*
 * Stand-in for the network SDK (anetwork): which URLs get the priority pool and which count as
 * secure. A setting names the priority hosts: the system property anet.priority.hosts, a comma
 * separated list; none by default.
 */
package anetwork.channel.policy;

import java.util.Locale;

public class UrlPolicy {
    public static final String PRIORITY_HOSTS_PROPERTY = "anet.priority.hosts";

    public static boolean isPriorityHost(String host) {
        if (host == null) {
            return false;
        }
        String hosts = System.getProperty(PRIORITY_HOSTS_PROPERTY, "");
        for (String h : hosts.split(",")) {
            if (h.trim().equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    /** Paths of work that no one waits for (reports, prefetches). */
    public static boolean isBackgroundPath(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase(Locale.US);
        return p.contains("/background/") || p.contains("/report") || p.contains("/prefetch");
    }

    public static boolean isSslUrl(String url) {
        return url != null && url.regionMatches(true, 0, "https:", 0, 6);
    }
}
