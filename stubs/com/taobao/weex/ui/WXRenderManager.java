/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui;

import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live components of each page instance, by ref.
 */
public class WXRenderManager {
    private final Map<String, Map<String, WXComponent>> mComponents = new ConcurrentHashMap<>();

    public void registerComponent(String instanceId, String ref, WXComponent component) {
        if (instanceId == null || ref == null || component == null) {
            return;
        }
        Map<String, WXComponent> page = mComponents.get(instanceId);
        if (page == null) {
            page = new ConcurrentHashMap<>();
            mComponents.put(instanceId, page);
        }
        page.put(ref, component);
    }

    public void unregisterComponent(String instanceId, String ref) {
        if (instanceId == null || ref == null) {
            return;
        }
        Map<String, WXComponent> page = mComponents.get(instanceId);
        if (page != null) {
            page.remove(ref);
        }
    }

    public WXComponent getWXComponent(String instanceId, String ref) {
        if (instanceId == null || ref == null) {
            return null;
        }
        Map<String, WXComponent> page = mComponents.get(instanceId);
        return page == null ? null : page.get(ref);
    }
}
