/*
 * Stand-in for the remote config SDK (orange): holds the namespaces set on this device and tells
 * the listeners when one is set. Nothing is fetched from a server.
 */
package com.taobao.orange;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.taobao.orange.model.ConfigDO;

public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private static final java.util.concurrent.atomic.AtomicLong VERSION = new java.util.concurrent.atomic.AtomicLong();

    private final ConfigCache configCache = new ConfigCache();
    private final List<OConfigListener> globalListeners = new CopyOnWriteArrayList<>();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public ConfigCache getConfigCache() {
        return configCache;
    }

    public void addGlobalListener(OConfigListener listener) {
        if (listener != null && !globalListeners.contains(listener)) {
            globalListeners.add(listener);
        }
    }

    public void removeGlobalListener(OConfigListener listener) {
        globalListeners.remove(listener);
    }

    /**
     * Sets a namespace's items, and tells the global listeners and those of the namespace. The
     * listeners get {"configVersion", "fromCache"="false"}; they read the items with getConfigs.
     */
    public void setConfig(String namespace, Map<String, String> items) {
        if (namespace == null) {
            return;
        }
        Map<String, String> copy = Collections.unmodifiableMap(new HashMap<>(items == null
                ? Collections.<String, String>emptyMap() : items));
        ConfigDO config = new ConfigDO(namespace, copy);
        config.version = String.valueOf(VERSION.incrementAndGet());
        configCache.configMap.put(namespace, config);
        Map<String, String> args = updateArgs(config, false);
        for (OConfigListener l : globalListeners) {
            l.onConfigUpdate(namespace, args);
        }
        OrangeConfig.getInstance().notifyListeners(namespace, args);
    }

    static Map<String, String> updateArgs(ConfigDO config, boolean fromCache) {
        Map<String, String> args = new HashMap<>();
        args.put("configVersion", config.version);
        args.put("fromCache", String.valueOf(fromCache));
        return args;
    }

    public static class ConfigCache {
        final Map<String, ConfigDO> configMap = new ConcurrentHashMap<>();

        public Map<String, ConfigDO> getConfigMap() {
            return configMap;
        }

        public Map<String, String> getConfigs(String namespace) {
            ConfigDO config = namespace == null ? null : configMap.get(namespace);
            return config == null ? null : config.content;
        }
    }
}
