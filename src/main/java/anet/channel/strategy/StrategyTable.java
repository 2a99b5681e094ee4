package anet.channel.strategy;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connection strategies learnt for one network: per host, the addresses to connect to and the
 * canonical name, each valid until its time to live runs out.
 */
class StrategyTable implements Serializable {

    private static final long DEFAULT_TTL_MS = 5 * 60 * 1000L;
    private static final long MIN_CHECK_DELAY_MS = 30 * 1000L;
    private static final int DEFAULT_TIMEOUT_MS = 20000;

    private static final class HostEntry implements Serializable {
        final List<ConnStrategy> strategies;
        final String cname;
        final long expireAt;

        HostEntry(List<ConnStrategy> strategies, String cname, long expireAt) {
            this.strategies = strategies;
            this.cname = cname;
            this.expireAt = expireAt;
        }
    }

    private final String uniqueId;
    private final Map<String, HostEntry> hosts = new ConcurrentHashMap<>();

    StrategyTable(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    String getUniqueId() {
        return uniqueId;
    }

    /**
     * Milliseconds until the next host runs out of time, at least 30 s; 5 minutes when the table
     * is empty.
     */
    long getTtlCheckDelay() {
        long now = System.currentTimeMillis();
        long next = Long.MAX_VALUE;
        for (HostEntry entry : hosts.values()) {
            next = Math.min(next, entry.expireAt - now);
        }
        if (next == Long.MAX_VALUE) {
            return DEFAULT_TTL_MS;
        }
        return Math.max(MIN_CHECK_DELAY_MS, next);
    }

    /**
     * Drops the hosts whose time ran out.
     */
    Runnable getTtlCheckTask() {
        return new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                for (Map.Entry<String, HostEntry> entry : hosts.entrySet()) {
                    if (entry.getValue().expireAt <= now) {
                        hosts.remove(entry.getKey());
                    }
                }
            }
        };
    }

    /**
     * The canonical name learnt for the host, or null.
     */
    String getHostStrategy(String host) {
        HostEntry entry = host != null ? hosts.get(host) : null;
        return entry != null && entry.expireAt > System.currentTimeMillis() ? entry.cname : null;
    }

    /**
     * The strategies of the url's host, best first; empty when none is known.
     */
    List<ConnStrategyInfo> getConnStrategyList(String url) {
        String host = url;
        if (url != null && url.contains("://")) {
            host = Uri.parse(url).getHost();
        }
        HostEntry entry = host != null ? hosts.get(host) : null;
        if (entry == null || entry.expireAt <= System.currentTimeMillis()) {
            return Collections.emptyList();
        }
        List<ConnStrategy> sorted = new ArrayList<>(entry.strategies);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        return new ArrayList<ConnStrategyInfo>(sorted);
    }

    /**
     * Takes the hosts of an HTTP DNS answer: each address with each protocol becomes a strategy,
     * ordered as the answer lists them.
     */
    void update(StrategyResultParser.HttpDnsResponse response) {
        if (response == null || response.b == null) {
            return;
        }
        long expireAt = System.currentTimeMillis() + DEFAULT_TTL_MS;
        for (StrategyResultParser.DnsInfo info : response.b) {
            if (info == null || TextUtils.isEmpty(info.a) || info.f == null) {
                continue;
            }
            List<ConnStrategy> strategies = new ArrayList<>();
            int priority = 0;
            for (String ip : info.f) {
                if (TextUtils.isEmpty(ip)) {
                    continue;
                }
                if (info.i == null || info.i.length == 0) {
                    strategies.add(new ConnStrategy(ip, 80, "http", DEFAULT_TIMEOUT_MS, DEFAULT_TIMEOUT_MS, 1,
                        priority++));
                    continue;
                }
                for (StrategyResultParser.Strategy strategy : info.i) {
                    String protocol = strategy != null && !TextUtils.isEmpty(strategy.a) ? strategy.a : "http";
                    int port = protocol.endsWith("ssl") || protocol.startsWith("https") ? 443 : 80;
                    strategies.add(new ConnStrategy(ip, port, protocol, DEFAULT_TIMEOUT_MS, DEFAULT_TIMEOUT_MS, 1,
                        priority++));
                }
            }
            if (!strategies.isEmpty()) {
                hosts.put(info.a.toLowerCase(), new HostEntry(strategies, info.a, expireAt));
            }
        }
    }

    /**
     * Asks for fresh strategies of the known hosts. The HTTP DNS service is a remote back-end this
     * build does not reach, so the table keeps its entries until they run out.
     */
    void refresh(String param) {
        getTtlCheckTask().run();
    }
}
