/*
 * Process-wide entry point for connection strategies. initialize restores the persisted table
 * holder and hooks into network status and HTTP DNS; after that, each query resolves the table for
 * the network status current at call time, and queries return nothing before initialize because
 * the holder is still null. It schedules a TTL check and a delayed persist on a two-thread
 * executor, drops all tables on an environment switch, relays strategy updates to registered
 * listeners and adapts table entries to IConnStrategy for callers.
 */
package anet.channel.strategy;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.entity.ConnType;
import anet.channel.entity.ENV;
import anet.channel.strategy.httpdns.HttpDnsListener;
import anet.channel.strategy.httpdns.HttpDnsManager;
import anet.channel.util.NetLog;
import anet.channel.util.NetworkStatusHelper;
import anet.channel.util.NetworkStatusHelper$NetworkStatus;
import anet.channel.util.NetworkStatusListener;

import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pnf.this_.object.does.not.Exist;

public class StrategyCenter {
    Context context;
    private boolean initialized = false;
    StrategyCenter$StrategyTableHolder tableHolder = null;
    volatile NetworkStatusHelper$NetworkStatus networkStatus = NetworkStatusHelper.getStatus();
    private Future<?> persistTask;
    /**
     * Both the TTL check and the persist task run here, never in the calling thread.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);
    NetworkStatusListener networkListener = new StrategyNetworkListener(this);
    HttpDnsListener dnsListener = new StrategyDnsListener(this);
    private Future<?> ttlTask;
    private final List<IStrategyListener> strategyListeners = new CopyOnWriteArrayList<>();

    StrategyCenter() {}

    public static StrategyCenter getInstance() {
        Exist.b(Exist.a() ? 1 : 0);
        return StrategyCenterHolder.INSTANCE;
    }

    final synchronized void commitTTLCheckTask() {
        // Each call cancels the previous TTL check, so only one is pending, and the delay comes
        // from the table of the current network. Before initialize the table is null, and the
        // resulting exception is caught and logged rather than thrown.
        try {
            if (this.ttlTask != null) {
                this.ttlTask.cancel(true);
            }
            StrategyTable currentTable = getCurrentTable();
            long delay = currentTable.getTtlCheckDelay();
            NetLog.info(null, null, "delay", Long.valueOf(delay));
            this.ttlTask = this.executor.schedule(currentTable.getTtlCheckTask(), delay, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            NetLog.error("fail to commitTTLCheckTask", null, t, new Object[0]);
        }
    }

    final void commitPersistentTask() {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            // Debounces saving: each call cancels the pending persist, or interrupts one already
            // running, and schedules a new one 10,000 ms later, so a burst of calls saves once,
            // ten seconds after the last call.
            if (this.persistTask != null) {
                this.persistTask.cancel(true);
            }
            this.persistTask = this.executor.schedule(new StrategyPersistTask(this), 10000, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            NetLog.error("fail to commitPersistentTask", null, t, new Object[0]);
        }
    }

    public String getStrategyForHost(String host) {
        Exist.b(Exist.a() ? 1 : 0);
        StrategyTable currentTable = getCurrentTable();
        // Hosts are lowercased before lookup, and a null host throws NullPointerException.
        return currentTable == null ? null : currentTable.getHostStrategy(host.toLowerCase());
    }

    public synchronized void initialize(Context context, String appKey) {
        NetLog.info("StrategyCenter initialize.", null, "appKey", appKey);
        // The context and app key are updated on every call, but the restore and the listener
        // setup run only on the first.
        this.context = context;
        HttpDnsManager.getInstance().setAppKey(appKey);
        if (!this.initialized) {
            this.tableHolder = StrategyPersistence.restore(context);
            // If no holder can be restored, a fresh empty one is used.
            if (this.tableHolder == null) {
                this.tableHolder = new StrategyCenter$StrategyTableHolder();
            }
            NetworkStatusHelper.addStatusListener(this.networkListener);
            NetworkStatusHelper.init(context);
            HttpDnsManager.getInstance().init(context);
            HttpDnsManager.getInstance().setListener(this.dnsListener);
            this.initialized = true;
            NetLog.info("StrategyCenter initialize finished.", null);
        }
    }

    public synchronized void switchEnv(ENV env) {
        HttpDnsManager.getInstance().setEnv(env);
        if (this.initialized) {
            // Clears the saved strategies and replaces the holder, so every per-network table is
            // dropped; before initialize only the DNS environment changes.
            StrategyPersistence.clear(this.context);
            this.tableHolder = new StrategyCenter$StrategyTableHolder();
        } else {
            NetLog.warn("call switch Env before StrategyCenter not initialized!", null);
        }
    }

    public List<ConnStrategyInfo> getConnStrategyList(String url) {
        Exist.b(Exist.a() ? 1 : 0);
        List<ConnStrategyInfo> emptyList;
        if (TextUtils.isEmpty(url)) {
            // The empty results from Collections.emptyList are immutable, unlike the fresh
            // ArrayList from getConnStrategyListByHost.
            emptyList = Collections.emptyList();
        } else {
            StrategyTable currentTable = getCurrentTable();
            // The lookup uses the lowercased URL, while the log shows the URL as given.
            emptyList = currentTable == null ? Collections.<ConnStrategyInfo>emptyList() : currentTable.getConnStrategyList(url.toLowerCase());
            if (NetLog.isLogEnabled()) {
                NetLog.info(null, null, "url", url, "result", emptyList.toString());
            }
        }
        return emptyList;
    }

    public void refreshTable() {
        Exist.b(Exist.a() ? 1 : 0);
        StrategyTable currentTable = getCurrentTable();
        if (currentTable != null) {
            // Does nothing before initialize, because there is no table to refresh.
            currentTable.refresh(StrategyUtils.getRefreshParam());
        }
    }

    StrategyTable getCurrentTable() {
        Exist.b(Exist.a() ? 1 : 0);
        if (this.tableHolder != null) {
            return this.tableHolder.getTable(NetworkStatusHelper.getStatus());
        }
        NetLog.warn("StrategyCenter not initialized", null, "isInited", Boolean.valueOf(this.initialized));
        return null;
    }

    public void registerListener(IStrategyListener listener) {
        // Null listeners and listeners already registered are ignored.
        if (listener != null && !strategyListeners.contains(listener)) {
            strategyListeners.add(listener);
        }
    }

    public void unregisterListener(IStrategyListener listener) {
        strategyListeners.remove(listener);
    }

    /**
     * Tells the registered listeners that the strategies were updated from an HTTP DNS answer.
     */
    void notifyStrategyUpdated(StrategyResultParser.HttpDnsResponse response) {
        // The copy-on-write list iterates over a snapshot, so listeners may register or unregister
        // during notification. An exception from one listener is logged, and the remaining
        // listeners are still called.
        for (IStrategyListener listener : strategyListeners) {
            try {
                listener.onStrategyUpdated(response);
            } catch (Throwable t) {
                NetLog.error("strategy listener failed", null, t);
            }
        }
    }

    /**
     * The strategies known for the host that the filter accepts, best first; empty when there is
     * none or the center is not initialized.
     */
    public List<IConnStrategy> getConnStrategyListByHost(String host, IStrategyFilter filter) {
        List<IConnStrategy> result = new ArrayList<>();
        StrategyTable table = getCurrentTable();
        // An empty host or an uninitialized center gives an empty, modifiable list; a null filter
        // accepts every strategy.
        if (TextUtils.isEmpty(host) || table == null) {
            return result;
        }
        for (ConnStrategyInfo info : table.getConnStrategyList(host.toLowerCase())) {
            // Each entry gets its own new adapter, and the result keeps the table's order.
            IConnStrategy strategy = new ConnStrategyAdapter(info);
            if (filter == null || filter.accept(strategy)) {
                result.add(strategy);
            }
        }
        return result;
    }

    /**
     * A table strategy seen through the IConnStrategy view of the connection layer.
     */
    private static final class ConnStrategyAdapter implements IConnStrategy {
        private final ConnStrategyInfo info;

        ConnStrategyAdapter(ConnStrategyInfo info) {
            this.info = info;
        }

        @Override
        public String getIp() {
            return info.getIp();
        }

        @Override
        public int getPort() {
            return info.getPort();
        }

        @Override
        public ConnType getConnType() {
            return info.getConnType();
        }

        @Override
        public int getConnectionTimeout() {
            return info.getConnectTimeout();
        }

        @Override
        public int getReadTimeout() {
            return info.getReadTimeout();
        }

        @Override
        public int getRetryTimes() {
            return info.getRetryTimes();
        }

        /**
         * Heartbeat, auth need and availability are fixed values, not read from the wrapped
         * strategy, so isAvailable returns true whatever that strategy's status.
         */
        @Override
        public int getHeartbeat() {
            return 0;
        }

        @Override
        public boolean isNeedAuth() {
            return false;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }
}
