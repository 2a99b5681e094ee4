package android.alibaba.support.dns;

import android.alibaba.support.accs.AccsEnvironment;
import android.alibaba.support.accs.strategy.ConnStrategyCenter;
import android.alibaba.support.accs.util.AccsUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the addresses of the push channel's host (AccsEnvironment.HOST_INAPP of the current
 * environment) and hands them to ConnStrategyCenter.
 */
public class DnsManager {

    private boolean fetching = false;

    private DnsManager() {
    }

    public static DnsManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Starts one lookup on a worker thread, now and only once (no timer repeats it). A lookup
     * already running makes this call do nothing; an empty answer keeps the known ips.
     */
    public void startFetchIpAndWithoutTimer() {
        synchronized (this) {
            if (fetching) {
                return;
            }
            fetching = true;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnStrategyCenter.getInstance().notifyIPChanged(fetchIps(currentHost()));
                } finally {
                    synchronized (DnsManager.this) {
                        fetching = false;
                    }
                }
            }
        }, "DnsManager");
        thread.setDaemon(true);
        thread.start();
    }

    private static String currentHost() {
        int env = AccsEnvironment.getAccsEnvironment().environmentType;
        String[] hosts = AccsEnvironment.HOST_INAPP;
        if (env < 0 || env >= hosts.length) {
            env = AccsEnvironment.RELEASE;
        }
        return hosts[env];
    }

    private static List<String> fetchIps(String host) {
        List<String> ips = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                String ip = address.getHostAddress();
                if (ip != null && !ips.contains(ip)) {
                    ips.add(ip);
                }
            }
        } catch (Exception e) {
            if (AccsUtil.isDebug()) {
                AccsUtil.d(e, "DnsManager lookup failed for ", host);
            }
        }
        return ips;
    }

    static class InstanceHolder {
        static DnsManager sInstance = new DnsManager();

        private InstanceHolder() {
        }
    }
}
