/*
 * Keeps one TranslateManager per account id in a map shared by the whole process, creating each
 * manager on its first request; nothing here removes managers.
 */
package com.alibaba.hermes.im.control.translate;


import com.alibaba.hermes.im.control.translate.impl.TranslateManagerImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The translation settings of each account, one manager per account, made on first use.
 */
public class TranslateManagerFactory {

    private static final Map<String, TranslateManager> sManagers = new HashMap<>();

    public static TranslateManager defaultManager(String selfAliId) {
        // A null id shares the empty-string key, while the manager itself is built with the null
        // id.
        String key = selfAliId != null ? selfAliId : "";
        synchronized (sManagers) {
            TranslateManager manager = sManagers.get(key);
            if (manager == null) {
                manager = new TranslateManagerImpl(selfAliId);
                sManagers.put(key, manager);
            }
            return manager;
        }
    }
}
