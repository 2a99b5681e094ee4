/*
 * Stand-in for the network channel SDK's strategy dispatch (anet): the hosts whose connection
 * strategies would be fetched from the dispatch server. No dispatch server is reached; the hosts
 * are only kept.
 */
package anet.channel.strategy.dispatch;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HttpDispatcher {
    private static final HttpDispatcher INSTANCE = new HttpDispatcher();
    private static final Set<String> INIT_HOSTS = new CopyOnWriteArraySet<>();
    private final Set<String> hosts = new CopyOnWriteArraySet<>();
    private volatile DispatchEvent lastEvent;

    /** The dispatcher. */
    public static HttpDispatcher f() {
        return INSTANCE;
    }

    /** Sets the hosts asked for at start (the list replaces the earlier one). */
    public static void d(List<String> hosts) {
        INIT_HOSTS.clear();
        if (hosts != null) {
            INIT_HOSTS.addAll(hosts);
        }
    }

    /** Same as d. */
    public static void m(List<String> hosts) {
        d(hosts);
    }

    /** Takes a dispatch answer; strategies aren't applied here, so it is only kept. */
    public void d(DispatchEvent event) {
        lastEvent = event;
    }

    /** Adds hosts to ask strategies for. */
    public void n(List<String> moreHosts) {
        if (moreHosts != null) {
            hosts.addAll(moreHosts);
        }
    }
}
