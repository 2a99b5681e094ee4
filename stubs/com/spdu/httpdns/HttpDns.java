/*
 * Stand-in for the HTTP DNS SDK (com.spdu.httpdns): there is no HTTP DNS service here, so hosts
 * are resolved by the system resolver, only those set with setHosts, and no address offers SPDY.
 */
package com.spdu.httpdns;

import java.net.InetAddress;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpDns {
    private static final HttpDns INSTANCE = new HttpDns();
    private final Set<String> hosts = ConcurrentHashMap.newKeySet();
    private final Set<String> failedHosts = ConcurrentHashMap.newKeySet();
    private final List<HttpDnsEventListener> listeners = new CopyOnWriteArrayList<>();

    public static HttpDns getInstance() {
        return INSTANCE;
    }

    /** The hosts to resolve, comma separated. */
    public void setHosts(String hostList) {
        if (hostList == null) {
            return;
        }
        for (String host : hostList.split(",")) {
            if (!host.trim().isEmpty()) {
                hosts.add(host.trim());
            }
        }
    }

    public void addListener(HttpDnsEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** The address of a set host, or null (also for a host whose address failed). */
    public String getIpByHttpDns(String host) {
        if (host == null || !hosts.contains(host) || failedHosts.contains(host)) {
            return null;
        }
        String ip = null;
        try {
            ip = InetAddress.getByName(host).getHostAddress();
        } catch (Exception ignored) {
            // unresolved: null
        }
        DnsEvent event = new DnsEvent(host, ip, ip != null);
        for (HttpDnsEventListener l : listeners) {
            l.getMessageFromHttpDns(event);
        }
        return ip;
    }

    public boolean isSupportSpdy(String ip) {
        return false;
    }

    /** Marks the host's address as failed, so it isn't handed out again. */
    public void SetErrorByHost(String host) {
        if (host != null) {
            failedHosts.add(host);
        }
    }
}
