package com.alibaba.icbu.iwb.extension.bridge.api;

import android.app.Activity;

import com.alibaba.icbu.iwb.extension.container.PageContextImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session storage of plugin pages: each open page has its own key-value store, made when the
 * page is pushed and dropped when it is popped.
 */
public final class SessionStorageExt {

    private static final Map<String, Map<String, String>> STORES = new ConcurrentHashMap<>();

    private SessionStorageExt() {
    }

    private static String key(PageContextImpl page) {
        return page != null ? page.getToken() : null;
    }

    public static void pushPage(PageContextImpl page) {
        String key = key(page);
        if (key != null && !STORES.containsKey(key)) {
            STORES.put(key, new ConcurrentHashMap<String, String>());
        }
    }

    public static void popPage(Activity activity, PageContextImpl page) {
        String key = key(page);
        if (key != null) {
            STORES.remove(key);
        }
    }
}
