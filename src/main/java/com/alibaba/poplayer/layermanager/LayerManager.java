package com.alibaba.poplayer.layermanager;

import com.alibaba.poplayer.layermanager.table.TablePageCVMHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Orders pop-ups in layers; its config comes from the program's layer manager adapter.
 */
public class LayerManager {
    /** The layer manager made last, by the engine's setup; null before. */
    private static volatile LayerManager sInstance;

    private final ConfigMgr configMgr;
    private final TablePageCVMHolder tableViewModel = new TablePageCVMHolder();

    public LayerManager(ILayerMgrAdapter adapter) {
        this.configMgr = new ConfigMgr(adapter);
        sInstance = this;
    }

    public static LayerManager instance() {
        return sInstance;
    }

    /** The layers of the table page. */
    public TablePageCVMHolder getTableViewModel() {
        return tableViewModel;
    }

    public ConfigMgr getConfigMgr() {
        return configMgr;
    }

    /**
     * Reads config values through the adapter and keeps them until the config is updated.
     */
    public static class ConfigMgr {
        private final ILayerMgrAdapter adapter;
        private final Map<String, String> cache = new ConcurrentHashMap<>();

        ConfigMgr(ILayerMgrAdapter adapter) {
            this.adapter = adapter;
        }

        public String getConfig(String key) {
            if (key == null || adapter == null) {
                return "";
            }
            String value = cache.get(key);
            if (value == null) {
                value = adapter.getConfigByKey(key);
                if (value == null) {
                    value = "";
                }
                cache.put(key, value);
            }
            return value;
        }

        /** The config changed: values are read again on their next use. */
        public void updateConfig() {
            cache.clear();
        }
    }
}
