/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge): the registry of
 * JS-bridge plugins. It keeps each plugin class under the name it was registered with, creates a
 * plugin by that name, and maps an old "name.method" alias to the plugin and method that serve it.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final String TAG = "WVPluginManager";
    private static final Map<String, Class<? extends WVApiPlugin>> plugins = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> secure = new ConcurrentHashMap<>();
    private static final Map<String, String> aliases = new ConcurrentHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        registerPlugin(name, pluginClass, true);
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass, boolean isSecure) {
        if (name == null || pluginClass == null) {
            return;
        }
        plugins.put(name, pluginClass);
        secure.put(name, isSecure);
    }

    public static void unregisterPlugin(String name) {
        if (name != null) {
            plugins.remove(name);
            secure.remove(name);
        }
    }

    public static Class<? extends WVApiPlugin> getPluginClass(String name) {
        return name == null ? null : plugins.get(name);
    }

    /** Serves the old call "oldName.oldMethod" by the plugin newName and its method newMethod. */
    public static void registerAlias(String oldName, String oldMethod, String newName, String newMethod) {
        aliases.put(oldName + "::" + oldMethod, newName + "::" + newMethod);
    }

    /** The plugin name ("name") and method ("method") that serve an alias, or null. */
    public static Map<String, String> getOriginalPlugin(String name, String method) {
        String target = aliases.get(name + "::" + method);
        if (target == null) {
            return null;
        }
        int split = target.indexOf("::");
        Map<String, String> result = new HashMap<>();
        result.put("name", target.substring(0, split));
        result.put("method", target.substring(split + 2));
        return result;
    }

    /** A new plugin of the class registered under the name, initialized; null if none. */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> pluginClass = getPluginClass(name);
        if (pluginClass == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = pluginClass.getDeclaredConstructor().newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (Exception e) {
            Log.e(TAG, "cannot create plugin " + name, e);
            return null;
        }
    }
}
