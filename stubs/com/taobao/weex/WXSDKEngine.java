/*
 * Stand-in for the Weex script engine (com.taobao.weex): a plain replacement that lets the
 * program's code run; written from what its callers use.
 * It keeps the modules, components and services registered with it by name.
 */
package com.taobao.weex;

import android.content.Context;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import java.util.Map;

public class WXSDKEngine {
    public static final Map<String,Class<?>> COMPONENTS = new java.util.concurrent.ConcurrentHashMap<>();
    public static final Map<String,Class<?>> MODULES = new java.util.concurrent.ConcurrentHashMap<>();
    public static final Map<String,String> SERVICES = new java.util.concurrent.ConcurrentHashMap<>();

    public static void addCustomOptions(String p0, String p1) {
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(name, moduleClass, false);
    }

    public static boolean registerComponent(String type, Class<?> componentClass) throws WXException {
        return registerComponent(type, componentClass, true);
    }

    public static final Map<String,Class<?>> DOM_OBJECTS = new java.util.concurrent.ConcurrentHashMap<>();

    public static boolean registerDomObject(String type, Class<? extends com.taobao.weex.dom.WXDomObject> domObjectClass) throws WXException {
        if (type == null || domObjectClass == null) {
            throw new WXException("dom object type and class are required");
        }
        DOM_OBJECTS.put(type, domObjectClass);
        return true;
    }

    /** The http adapter the engine sends its requests through. */
    public static com.taobao.weex.adapter.IWXHttpAdapter getIWXHttpAdapter() {
        return WXSDKManager.getInstance().getIWXHttpAdapter();
    }

    public static boolean unRegisterService(String name) {
        return name != null && SERVICES.remove(name) != null;
    }

    public static boolean registerService(String name, String script, Map<String,?> options) {
        if (name == null || script == null) {
            return false;
        }
        SERVICES.put(name, script);
        return true;
    }

    /**
     * Does nothing in this stub, unlike Weex, where reload restarts the JS framework.
     */
    public static void reload(Context p0, String p1, boolean p2) {
    }

    public static void reload(Context p0, boolean p1) {
    }

    public static boolean registerComponent(String type, Class<?> componentClass, boolean appendTree) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("component type and class are required");
        }
        COMPONENTS.put(type, componentClass);
        return true;
    }

    /**
     * The global flag is ignored in this stub, which only records the class by name, unlike Weex,
     * where true makes one module object that all instances share.
     */
    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass, boolean global) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        MODULES.put(name, moduleClass);
        return true;
    }
}
