/*
 * Stand-in for the network SDK (anetwork): the SPDY callback's view of degrading: which
 * redirects go over HTTP, and which hosts answered well lately.
 */
package anetwork.channel.degrade.degrade;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import anetwork.channel.url.UrlPolicy;

public class DegradeHelper {
    private static final Set<String> SUCCEEDED_HOSTS = ConcurrentHashMap.newKeySet();

    public static void onRequestSuccess(String host) {
        if (host != null) {
            SUCCEEDED_HOSTS.add(host);
        }
    }

    public static boolean hasSucceeded(String host) {
        return host != null && SUCCEEDED_HOSTS.contains(host);
    }

    /**
     * A redirect goes over HTTP when it leaves SSL, or goes to a host that has not answered over
     * SPDY yet.
     */
    public static boolean isRedirectDegradable(URL target, UrlPolicy policy) {
        if (target == null) {
            return false;
        }
        boolean targetSsl = "https".equalsIgnoreCase(target.getProtocol());
        if (policy == UrlPolicy.SSL && !targetSsl) {
            return true;
        }
        return !hasSucceeded(target.getHost());
    }
}
