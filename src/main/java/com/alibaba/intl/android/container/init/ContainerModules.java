/*
 * Keeps a static registry from module name to plugin class. registerModules fills it, and
 * getModules reads it and builds a fresh plugin instance on each lookup, so no plugin object is
 * shared between callers.
 */
package com.alibaba.intl.android.container.init;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.container.base.BaseModulePlugin;

import java.util.HashMap;

public class ContainerModules
{
    private static HashMap<String, Class<? extends BaseModulePlugin>> CONTAINER_MODULES_MAP = new HashMap<>();

    /**
     * Returns a new instance made by the class's no-argument constructor. Returns null when the
     * name is unregistered, is mapped to null, or construction fails with an access or
     * instantiation error, which is only printed.
     */
    public static BaseModulePlugin getModules(String name) {
        BaseModulePlugin modulePlugin = null;
        if(CONTAINER_MODULES_MAP.containsKey(name)) {
            Class<? extends BaseModulePlugin> klass = CONTAINER_MODULES_MAP.get(name);
            if(klass != null) {
                try {
                    modulePlugin = klass.newInstance();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        return modulePlugin;
    }

    /**
     * A second registration under the same name replaces the earlier class.
     */
    public static void registerModules(String name, @NonNull Class<? extends BaseModulePlugin> klass) {
        CONTAINER_MODULES_MAP.put(name, klass);
    }

}
