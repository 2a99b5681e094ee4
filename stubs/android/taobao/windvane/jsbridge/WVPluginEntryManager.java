/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge): the plugins of
 * one page. It creates each plugin on first use from the registry and passes the page's life-cycle
 * on to the plugins it holds.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WVPluginEntryManager {
    private final Map<String, Object> entries = new LinkedHashMap<>();
    private Context mContext;
    private IWVWebView mWebView;

    /** The web view is used by the plugins when it is an IWVWebView. */
    public WVPluginEntryManager(Context context, Object webView) {
        this.mContext = context;
        this.mWebView = webView instanceof IWVWebView ? (IWVWebView) webView : null;
    }

    public synchronized Object getEntry(String name) {
        Object entry = entries.get(name);
        if (entry == null) {
            entry = WVPluginManager.createPlugin(name, mContext, mWebView);
            if (entry != null) {
                entries.put(name, entry);
            }
        }
        return entry;
    }

    public synchronized void addEntry(String name, Object entry) {
        entries.put(name, entry);
    }

    private synchronized Iterable<WVApiPlugin> plugins() {
        ArrayList<WVApiPlugin> list = new ArrayList<>();
        for (Object entry : entries.values()) {
            if (entry instanceof WVApiPlugin) {
                list.add((WVApiPlugin) entry);
            }
        }
        return list;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin plugin : plugins()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        for (WVApiPlugin plugin : plugins()) {
            plugin.onResume();
        }
    }

    public void onPause() {
        for (WVApiPlugin plugin : plugins()) {
            plugin.onPause();
        }
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for (WVApiPlugin plugin : plugins()) {
            plugin.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void onDestroy() {
        for (WVApiPlugin plugin : plugins()) {
            plugin.onDestroy();
        }
        synchronized (this) {
            entries.clear();
        }
    }
}
