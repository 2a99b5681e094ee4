/*
 * Keeps a registry of IWidget providers, keyed by each provider's runtime class name, and asks
 * them in turn to build a workbench block for an item. One shared instance comes from the holder
 * class. register refuses a second provider of the same class, unRegister removes a provider by
 * that class-name key, and generateWidget returns the first non-null block it finds.
 */
package com.alibaba.icbu.alisupplier.api.workbentch;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WidgetService {

    HashMap<String, IWidget> moduleHashMap = new HashMap<String, IWidget>();

    static {
        ReportUtil.by(1015245212);
    }

    /**
     * The JVM initializes the holder on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class Holder {
        static WidgetService instance;

        static {
            ReportUtil.by(-733487660);
            instance = new WidgetService();
        }
    }

    public static WidgetService getInstance() {
        return Holder.instance;
    }

    private WidgetService() { }

    public boolean register(IWidget iWidget) {
        if (iWidget == null) {
            return false;
        }
        // The key is the fully qualified class name, so registering another instance of an already
        // registered class returns false and keeps the first one.
        String moduleName = iWidget.getClass().getName();
        IWidget original = moduleHashMap.get(moduleName);
        if (original != null) {
            return false;
        } else {
            moduleHashMap.put(moduleName, iWidget);
            return true;
        }
    }


    public void unRegister(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        if (moduleHashMap.containsKey(moduleName)) {
            moduleHashMap.remove(moduleName);
        }
    }

    public AbsWorkbenchBlock generateWidget(WorkbenchItem item) {
        AbsWorkbenchBlock block = null;
        Set<Map.Entry<String, IWidget>> set = moduleHashMap.entrySet();
        // HashMap iteration order is unspecified, so when several providers could handle the item,
        // the winner is not chosen by registration order. An empty map yields null.
        for (Map.Entry<String, IWidget> entry : set) {
            IWidget iModule = entry.getValue();
            if (iModule != null) {
                block = iModule.generateWidget(item);
                if (block != null) {
                    break;
                }
            }
        }
        return block;
    }
}
