/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.dsl.existView): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.dsl.existView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The views a page already has, by id, so the DSL styles them instead of making new ones. */
public class ViewManager {
    private static ViewManager sInstance;

    private final Map<String, ViewInfo> views = new ConcurrentHashMap<>();

    public static synchronized ViewManager instance() {
        if (sInstance == null) {
            sInstance = new ViewManager();
        }
        return sInstance;
    }

    public void register(ViewInfo info) {
        if (info != null && info.id != null) {
            views.put(info.id, info);
        }
    }

    public boolean Contains(String id) {
        return id != null && views.containsKey(id);
    }

    public ViewInfo getViewInfo(String id) {
        return id == null ? null : views.get(id);
    }
}
