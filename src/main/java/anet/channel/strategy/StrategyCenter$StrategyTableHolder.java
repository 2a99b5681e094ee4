/*
 * Keeps one StrategyTable per network and returns the one that matches a given network status. The
 * map of tables is serialized with the holder. The fallback "Unknown" table is transient and
 * rebuilt lazily, so it starts empty after each restore and is never stored in the map.
 */
package anet.channel.strategy;

import android.text.TextUtils;

import anet.channel.util.NetworkStatusHelper;
import anet.channel.util.NetworkStatusHelper$NetworkStatus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import pnf.this_.object.does.not.Exist;

class StrategyCenter$StrategyTableHolder implements Serializable {
    private transient StrategyTable defaultTable = null;
    private volatile Map<String, StrategyTable> tables = new HashMap();

    private Map<String, StrategyTable> getTables() {
        Exist.b(Exist.a() ? 1 : 0);
        // A deserialized holder takes the map from the stream, not from the field initializer, so
        // a null there is replaced with an empty map.
        if (this.tables == null) {
            this.tables = new HashMap();
        }
        return this.tables;
    }

    private StrategyTable getDefaultTable() {
        Exist.b(Exist.a() ? 1 : 0);
        if (this.defaultTable == null) {
            this.defaultTable = new StrategyTable("Unknown");
        }
        return this.defaultTable;
    }

    // Wi-Fi tables are keyed per network, mobile tables per network type
    public synchronized StrategyTable getTable(NetworkStatusHelper$NetworkStatus networkStatus) {
        String type = null;
        StrategyTable strategyTable;
        // For Wi-Fi, the key is the network type joined to the Wi-Fi id with "$", so type T on id
        // X gives "T$X". Wi-Fi without an id, and any network other than 2G, 3G or 4G, falls back
        // to the default table.
        if (networkStatus.isWifi()) {
            String wifiId = NetworkStatusHelper.getWifiId();
            if (!TextUtils.isEmpty(wifiId)) {
                type = networkStatus.getType();
                String separator = "$";
                StringBuilder stringBuilder = new StringBuilder(String.valueOf(type));
                stringBuilder.append(separator).append(wifiId);
                type = stringBuilder.toString();
            }
        } else if (networkStatus.is2G() || networkStatus.is3G() || networkStatus.is4G()) {
            type = networkStatus.getType();
        }
        if (TextUtils.isEmpty(type)) {
            strategyTable = getDefaultTable();
        } else {
            // getOrCreate receives the key twice: once as the map key and once as the argument for
            // the single String parameter type given.
            strategyTable = StrategyUtils.getOrCreate(getTables(), type, StrategyTable.class, new Class[]{String.class}, type);
        }
        return strategyTable;
    }
}
