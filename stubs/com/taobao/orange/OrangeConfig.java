/*
 * Stand-in for the remote config SDK (orange): hands back the items set on this device through
 * ConfigCenter.setConfig, else the caller's default. Nothing is fetched from a server; listeners are
 * told when a namespace is set.
 */
package com.taobao.orange;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, Set<Object>> listeners = new ConcurrentHashMap<>();
    private volatile boolean enableDiffIndex;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    /** Same as getInstance. */
    public static OrangeConfig a() {
        return INSTANCE;
    }

    /** Starts with the app key, app version and environment (OConstant.ENV's mode). */
    public void c(Context context, String appKey, String appVersion, int env) {
        init(context, new OConfig.Builder().setAppKey(appKey).setAppVersion(appVersion).setEnv(env).build());
    }

    public void init(Context context, OConfig config) {
        GlobalOrange.context = context == null ? null : context.getApplicationContext();
        if (config != null) {
            GlobalOrange.appKey = config.appKey;
            GlobalOrange.appVersion = config.appVersion;
            GlobalOrange.env = config.env;
        }
    }

    public void enterForeground() {
    }

    public void setEnableDiffIndex(boolean enable) {
        enableDiffIndex = enable;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> items = getConfigs(namespace);
        if (items == null || key == null) {
            return defaultValue;
        }
        String value = items.get(key);
        return value == null ? defaultValue : value;
    }

    /** The namespace's items, or null when none were set. */
    public Map<String, String> getConfigs(String namespace) {
        return ConfigCenter.getInstance().getConfigCache().getConfigs(namespace);
    }

    /** The namespace's "content" item (a custom, not key-value, namespace), else the default. */
    public String getCustomConfig(String namespace, String defaultValue) {
        return getConfig(namespace, "content", defaultValue);
    }

    private void add(String[] namespaces, Object listener) {
        if (namespaces == null || listener == null) {
            return;
        }
        for (String ns : namespaces) {
            if (ns == null) {
                continue;
            }
            Set<Object> set = listeners.get(ns);
            if (set == null) {
                set = new CopyOnWriteArraySet<>();
                Set<Object> old = ((ConcurrentHashMap<String, Set<Object>>) listeners).putIfAbsent(ns, set);
                if (old != null) {
                    set = old;
                }
            }
            set.add(listener);
        }
    }

    /**
     * Also tells the listener at once (fromCache "true") when the namespace already has items and
     * append is true.
     */
    public void registerListener(String[] namespaces, OConfigListener listener, boolean append) {
        add(namespaces, listener);
        if (append && namespaces != null && listener != null) {
            for (String ns : namespaces) {
                com.taobao.orange.model.ConfigDO config = ns == null ? null
                        : ConfigCenter.getInstance().getConfigCache().getConfigMap().get(ns);
                if (config != null) {
                    listener.onConfigUpdate(ns, ConfigCenter.updateArgs(config, true));
                }
            }
        }
    }

    public void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        add(namespaces, listener);
    }

    public void registerListener(String[] namespaces, OrangeConfigListener listener) {
        add(namespaces, listener);
    }

    private void remove(String[] namespaces, Object listener) {
        if (namespaces == null) {
            return;
        }
        for (String ns : namespaces) {
            Set<Object> set = ns == null ? null : listeners.get(ns);
            if (set != null) {
                set.remove(listener);
            }
        }
    }

    public void unregisterListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        remove(namespaces, listener);
    }

    public void unregisterListener(String[] namespaces, OConfigListener listener) {
        remove(namespaces, listener);
    }

    public void unregisterListener(String[] namespaces, OrangeConfigListener listener) {
        remove(namespaces, listener);
    }

    void notifyListeners(String namespace, Map<String, String> args) {
        Set<Object> set = listeners.get(namespace);
        if (set == null) {
            return;
        }
        List<Object> copy = new ArrayList<>(set);
        for (Object l : copy) {
            if (l instanceof OConfigListener) {
                ((OConfigListener) l).onConfigUpdate(namespace, args);
            } else if (l instanceof OrangeConfigListenerV1) {
                ((OrangeConfigListenerV1) l).onConfigUpdate(namespace, false);
            } else if (l instanceof OrangeConfigListener) {
                ((OrangeConfigListener) l).onConfigUpdate(namespace);
            }
        }
    }
}
