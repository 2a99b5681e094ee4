// Stand-in for the analytics SDK's remote system config: no config server is reached, so no key
// has a value, and the listeners registered are kept but never called.
package com.alibaba.analytics.core.config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SystemConfigMgr {

    public interface IKVChangeListener {
        void onChange(String key, String value);
    }

    private static final SystemConfigMgr INSTANCE = new SystemConfigMgr();

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, List<IKVChangeListener>> listeners = new ConcurrentHashMap<>();

    public static SystemConfigMgr getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return key == null ? null : values.get(key);
    }

    public void register(String key, IKVChangeListener listener) {
        if (key != null && listener != null) {
            listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }
}
