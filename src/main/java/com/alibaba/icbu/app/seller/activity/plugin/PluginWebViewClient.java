/*
 * A WebView client that serves plugin page resources from local files when they exist and
 * otherwise falls back to WVWebViewClient, copying fetched images into the memory cache. The
 * constructor turns the model id into a plugin directory name. shouldInterceptRequest asks
 * PluginManager for a local path and a stream, then wraps them as the response. Page load time is
 * measured from the first intercepted request after a finish until onPageFinished. TIME is static
 * and so shared by every instance.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.taobao.windvane.webview.WVWebViewClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.security.Utils;
import com.alibaba.icbu.app.seller.util.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PluginWebViewClient extends WVWebViewClient {
    public static final String TAG = "PluginWebViewClient";
    /**
     * Maps model ids to local directory names, and ids missing from the map are used unchanged.
     */
    public static Map<String, String> PLUGIN_MAP = new HashMap<String, String>();
    private boolean flag = true;
    private static long TIME = 0L;
    private String plugin;
    static {
        PLUGIN_MAP.put("b2bloan", "bankStrong");
        PLUGIN_MAP.put("b2bexchange", "exchangeRate");
        PLUGIN_MAP.put("fob", "fobCalculator");
        PLUGIN_MAP.put("activity", "checkIn");
    }

    public PluginWebViewClient(Context context, PlugInModel model)
    {
        super(context);
        // With no model, plugin stays null, so no local directory matches and every request goes
        // to the network.
        if(model != null) {
            plugin = model.getId();
            Logger.d(TAG, "Load Plugin " + plugin);
            if(PLUGIN_MAP.containsKey(plugin)) {
                plugin = PLUGIN_MAP.get(plugin);
            }
            Logger.d(TAG, "Load Plugin " + plugin);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Logger.d(TAG, "Override load url: " + url);
        // Every navigation loads in this same view, and returning true marks the URL as handled
        // here.
        view.loadUrl(url);
        return true;
    }

    @TargetApi(11)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {

        Logger.d(TAG, "load url: " + url);

        // flag is true only between a page finish and the next request, so only the first request
        // of a load sets the start time.
        if (flag)
        {
            TIME = System.currentTimeMillis();
            flag = false;
        }
        WebResourceResponse response = null;
        // A URL with no local file maps to "", for which loadFile returns null.
        String localPath = PluginManager.getInstance().getUrl(url, plugin);
        InputStream stream = PluginManager.getInstance().loadFile(localPath, plugin);
        if (stream != null)
        {
            Logger.d(TAG, "Return response");
            response = new WebResourceResponse(getMineType(localPath), "utf-8", stream);
        }
        else
        {
            response = super.shouldInterceptRequest(view, url);
            if (response != null && Utils.isPic(url))
            {
                // Decoding reads the image to its end, so the page gets it again from the mark.
                InputStream data = new BufferedInputStream(response.getData());
                // Marking with Integer.MAX_VALUE lets the buffer grow to hold the whole image, so
                // reset works whatever its size. A failed reset is only logged.
                data.mark(Integer.MAX_VALUE);
                PluginManager.getInstance().saveImage(url, data);
                try
                {
                    data.reset();
                }
                catch (IOException e)
                {
                    Logger.e(TAG, "Reset image error: " + url);
                }
                response.setData(data);
            }
        }
        return response;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // TIME turns from a start time into elapsed milliseconds here, and flag is re-armed for
        // the next load.
        TIME = System.currentTimeMillis() - TIME;
        flag = true;
        Logger.d(TAG, "Load finished. Use " + TIME + "ms.");
        super.onPageFinished(view, url);
    }

    /**
     * Matching is by substring anywhere in the path and checked in this order, so a path
     * containing both ".html" and ".png" gets text/html. No match gives "".
     */
    private String getMineType(String url){
        return  url.contains(".html") ? "text/html" : (url.contains(".css") ? "text/css" :(url.contains(".js") ? "text/script" : (url.contains(".png") ? "image/png" : (url.contains(".jpg") ? "image/jpeg" : ""))));
    }
}
