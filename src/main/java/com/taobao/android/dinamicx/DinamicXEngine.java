/*
 * A card engine facade that keeps an optional config, one template manager, event handlers keyed
 * by event id, and a list of notification listeners. Registration ignores null. Handlers go in a
 * ConcurrentHashMap, so a second registration for the same id replaces the first. Listeners go in
 * a CopyOnWriteArrayList, with duplicates skipped. onDestroy clears both collections, while the
 * template, view, render and atomic-event methods return null.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetRefreshOption;

public class DinamicXEngine {
    private final DXEngineConfig config;
    private final DXTemplateManager templateManager = new DXTemplateManager();
    private final java.util.Map<Long, IDXEventHandler> eventHandlers = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.List<com.taobao.android.dinamicx.notification.IDXNotificationListener> notificationListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public DinamicXEngine() {
        this(null);
    }

    public DinamicXEngine(DXEngineConfig config) {
        this.config = config;
    }

    public DXTemplateManager getDxTemplateManager() {
        return templateManager;
    }

    public String getBizType() {
        // A null config gives a null biz type instead of a NullPointerException.
        return config != null ? config.getBizType() : null;
    }

    public void registerEventHandler(long eventId, IDXEventHandler handler) {
        if (handler != null) {
            eventHandlers.put(eventId, handler);
        }
    }

    public void registerNotificationListener(com.taobao.android.dinamicx.notification.IDXNotificationListener listener) {
        // Duplicates are judged by equals, so a listener equal to one already held is not added
        // again.
        if (listener != null && !notificationListeners.contains(listener)) {
            notificationListeners.add(listener);
        }
    }

    /** A root view came on screen; this engine renders no views, so there is nothing to start. */
    public void onRootViewAppear(DXRootView rootView) {
    }

    public void onDestroy() {
        // After clearing, the engine still accepts new registrations; nothing marks it as
        // destroyed.
        eventHandlers.clear();
        notificationListeners.clear();
    }
    public static boolean isDebug() {
        return false;
    }

    public DXTemplateItem fetchTemplate(DXTemplateItem templateItem) {
        return null;
    }

    public DXResult<DXRootView> createView(Context context, DXTemplateItem templateItem) {
        return null;
    }

    public DXResult renderTemplate(Object p0, DXRootView dXRootView, Object p2, JSONObject p3, int p4, DXRenderOptions renderOptions) {
        return null;
    }

    public static Context getApplicationContext() {
        return null;
    }

    public Object registAtomicEvent(long p0, Object p1) {
        return null;
    }

    /**
     * Asks the engine to render a node's tree again; this stand-in renders nothing, so there is
     * nothing to redo.
     */
    public void refreshTemplateWithNode(DXWidgetNode node, int triggerType, DXWidgetRefreshOption option) {
    }
}
