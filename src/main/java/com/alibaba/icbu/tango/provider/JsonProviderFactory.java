/*
 * Lazily built singleton that keeps a name-to-class map of BaseJsonProvider types. The constructor
 * fills the map through initDataProviders, which registers nothing, and create does not read the
 * map.
 */
package com.alibaba.icbu.tango.provider;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class JsonProviderFactory {

    /**
     * Double-checked locking on the volatile field means racing threads build only one instance.
     */
    public static JsonProviderFactory getInstance() {
        if (sInstance == null) {
            synchronized (JsonProviderFactory.class) {
                if (sInstance == null) {
                    sInstance = new JsonProviderFactory();
                }
            }
        }

        return sInstance;
    }

    private JsonProviderFactory() {
        initDataProviders();
    }

    private final Map<String, Class<? extends BaseJsonProvider>> mRegisteredJsonProvider = new HashMap<String, Class<? extends BaseJsonProvider>>();

    /**
     * Empty names and null classes are dropped; registering a name again replaces its class.
     */
    private void register(String name, Class<? extends BaseJsonProvider> clazz) {
        if (TextUtils.isEmpty(name) || clazz == null) {
            return;
        }
        mRegisteredJsonProvider.put(name, clazz);
    }

    private void initDataProviders() {

    }

    /**
     * 根据jsonProviderName创建节点数据提供器，当前始终返回null
     *
     * @param jsonProviderName
     * @param data 用于影响JSON数据生成或更新的参数
     */
    public BaseJsonProvider create(String jsonProviderName, Map<String, String> data) {
        return null;
    }
    private static volatile JsonProviderFactory sInstance = null;
}
