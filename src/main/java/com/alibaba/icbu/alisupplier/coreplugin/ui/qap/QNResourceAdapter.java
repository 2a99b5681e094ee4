/*
 * Serves web resources to hybrid-app pages, trying several sources in a fixed order until one
 * gives a response. The order is: the parent adapter, then a local file named in a "jdylocal" URL,
 * then (unless a debug switch turns offline resources off) the offline content registered for the
 * page's app, then the shared tag resource controller. The UC and Android WebView entry points use
 * the same chain and differ only in the response type they return. Offline content is created per
 * plugin by init, and the host screen drives it through lifecycle calls (resume, visibility
 * changes, memory trimming, refresh and destroy).
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.controller.QnTagResourceController;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.hybrid.HybridAppContent;
import com.alibaba.icbu.iwb.extension.adapter.QAPResourceAdapter;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.uc.webview.export.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class QNResourceAdapter extends QAPResourceAdapter {


    /**
     * Offline content per plugin, keyed by the plugin id string given to init. The resource
     * lookups read it with QAPApp.getId(), so the two ids must be the same string for a page to
     * find its content.
     */
    private Map<String, HybridAppContent> hyBridAppContentMap = new HashMap<>();


    /**
     * One tag controller is shared by every app this adapter serves, so destroying, disabling or
     * clearing it affects all of them.
     */
    QnTagResourceController qnTagResourceController = new QnTagResourceController();

    public QNResourceAdapter(Context context) {
        super(context);
    }

    /**
     * The UC WebView entry point. It runs the same chain as getResource and then wraps the Android
     * response in a UC response.
     */
    @Override
    public WebResourceResponse getUCResource(QAPApp qapApp, String s) {
        // The parent adapter is asked first; any response it returns takes priority over local
        // files and offline content.
        WebResourceResponse webResourceResponse = super.getUCResource(qapApp, s);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }

        // Local "jdylocal" files are served even when the debug switch below disables offline
        // resources.
        WebResourceResponse _webResourceResponse = parseUCLocalFilePath(s);
        if(_webResourceResponse != null){
            return _webResourceResponse;
        }

        // With this debug switch on, only the parent adapter and local files can answer, so pages
        // load from the network.
        if (DebugController.isEnable(DebugKey.DISABLE_H5_OFFLINE_RESOURCE_DEBUG)){
            return null;
        }

        if (qapApp != null) {
            android.webkit.WebResourceResponse androidResponse = null;

            // App-specific content takes priority. The shared tag controller is asked only when
            // there is no content for this app or the content has no match.
            HybridAppContent hyBridAppContent = hyBridAppContentMap.get(qapApp.getId());
            if (hyBridAppContent != null) {
                androidResponse = hyBridAppContent.loadResource(s);
            }

            if (androidResponse == null) {
                androidResponse = qnTagResourceController.loadResource(s);
            }

            if (androidResponse != null) {
                // The MIME type, encoding and data stream are carried over into the UC response.
                WebResourceResponse ucResponse = new WebResourceResponse(androidResponse.getMimeType(), androidResponse.getEncoding(), androidResponse.getData());

                // The check looks only at the end of the full URL. "a.js" matches, but "a.js?v=1"
                // does not and gets no CORS header. Setting response headers needs API 21
                // (Lollipop) or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && s.endsWith(".js")) {
                    HashMap<String, String> headers = new HashMap<String, String>() {{
                        put("Access-Control-Allow-Origin", "*");
                    }};
                    ucResponse.setResponseHeaders(headers);
                }
                return ucResponse;
            }
            return null;
        }
        return null;
    }

    /**
     * The Android WebView entry point. It uses the same source order as getUCResource and returns
     * the Android response directly.
     */
    @Override
    public android.webkit.WebResourceResponse getResource(QAPApp qapApp, String s) {
        android.webkit.WebResourceResponse webResourceResponse = super.getResource(qapApp, s);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        webResourceResponse = parseLocalFilePath(s);
        if(webResourceResponse != null){
            return webResourceResponse;
        }

        if (DebugController.isEnable(DebugKey.DISABLE_H5_OFFLINE_RESOURCE_DEBUG)){
            return null;
        }


        if (qapApp != null) {
            android.webkit.WebResourceResponse androidResponse = null;

            final HybridAppContent hyBridAppContent = hyBridAppContentMap.get(qapApp.getId());
            if (hyBridAppContent != null) {
                androidResponse = hyBridAppContent.loadResource(s);
            }

            if (androidResponse == null) {
                androidResponse = qnTagResourceController.loadResource(s);
            }

            // Lets script files served from offline storage be loaded from any origin. This is
            // skipped below API 21, where the header setter does not exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && s.endsWith(".js") && androidResponse!=null) {
                HashMap<String, String> headers = new HashMap<String, String>() {{
                    put("Access-Control-Allow-Origin", "*");
                }};
                androidResponse.setResponseHeaders(headers);
            }

            return androidResponse;
        }

        return null;
    }


    /**
     * Restarts the tag controller's recycle task each time the host screen resumes.
     */
    public void onResume() {
        qnTagResourceController.startRecycleTask();
    }

    private WebResourceResponse parseUCLocalFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            URL url = new URL(path);
            if (url.getHost().equals("jdylocal")) {
                String query = url.getQuery();
                if (query == null) return null;
                // The MIME type comes from the extension in the URL. MimeTypeMap drops the query
                // before reading it, so in the example it is image/jpeg.
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
                File file = new File(Uri.decode(query));
                // The location check runs before the file is opened, so nothing outside the
                // allowed folders is ever read.
                if (!isLocalFileServable(file)) return null;
                // The stream is handed to the response for the WebView to read; it is not closed
                // here.
                FileInputStream fis = new FileInputStream(file);
                return new WebResourceResponse(mime, "UTF-8", fis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A local file is served to a page only from shared storage, where picked pictures lie, or from
     * the app's cache, where cropped ones are written; the app's other private files are not.
     */
    private boolean isLocalFileServable(File file) {
        return isInside(Environment.getExternalStorageDirectory(), file) || isInside(mContext.getCacheDir(), file);
    }

    /**
     * Same parsing and location check as parseUCLocalFilePath, but it returns an Android WebView
     * response.
     */
    private android.webkit.WebResourceResponse parseLocalFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            URL url = new URL(path);
            if (url.getHost().equals("jdylocal")) {
                String query = url.getQuery();
                if (query == null) return null;
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
                File file = new File(Uri.decode(query));
                if (!isLocalFileServable(file)) return null;
                FileInputStream fis = new FileInputStream(file);
                return new android.webkit.WebResourceResponse(mime, "UTF-8", fis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Shows the plugin's offline debug view only while the tab is visible and offline-resource
     * logging is on. In every other case it hides the view.
     */
    public void onHiddenChange(Plugin plugin, boolean isHidden, ViewGroup tabContainer) {
        if (plugin == null) {
            return;
        }

        HybridAppContent hybridAppContent = hyBridAppContentMap.get(plugin.getPluginIdString());
        if (hybridAppContent != null) {
            if (!isHidden && DebugController.isEnable(DebugKey.H5_OFFLINE_RESOURCE_LOG)) {
                hybridAppContent.showDebugView(tabContainer);
            } else {
                hybridAppContent.hideDebugView();
            }
        }
    }

    /**
     * Destroys this plugin's offline content and the shared tag controller. The map entry is not
     * removed here.
     */
    public void onDestroyView(Plugin plugin) {
        if (plugin == null) {
            return;
        }

        HybridAppContent hybridAppContent = hyBridAppContentMap.get(plugin.getPluginIdString());
        if (hybridAppContent != null) {
            hybridAppContent.destroy();
        }

        qnTagResourceController.destroy();
    }

    /**
     * Creates the plugin's offline content the first time it is called for that plugin id. Nothing
     * is created without a plugin or without an account that has a user id.
     */
    public void init(Plugin plugin, IAccount account) {
        if (plugin == null) return;
        if (account == null || account.getUserId() == null) {
            return;
        }

        HybridAppContent hyBridAppContent = hyBridAppContentMap.get(plugin.getPluginIdString());
        // A repeat init for the same plugin id keeps the existing content, so the app key, secret
        // and user id from the first call stay in use.
        if (hyBridAppContent == null) {
            hyBridAppContent = new HybridAppContent(plugin.getAppKey(), plugin.getAppSec(),
                    plugin.getPluginIdString(), account.getUserId());

            hyBridAppContentMap.put(plugin.getPluginIdString(), hyBridAppContent);
        }
    }

    /**
     * Passes every memory-trim level to each app's content. The shared tag cache is cleared only
     * on the two levels below.
     */
    public void onTrimMemory(int level) {
        for (HybridAppContent hybridAppContent : hyBridAppContentMap.values()) {
            hybridAppContent.onTrimMemory(level);
        }

        // For example, TRIM_MEMORY_RUNNING_LOW is forwarded to the app contents but leaves the tag
        // cache as it is.
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE || level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            qnTagResourceController.clearResourceCache();
        }
    }

    /**
     * After the parent refresh, the tag controller is switched off until onFinish switches it back
     * on.
     */
    @Override
    public void refresh() {
        super.refresh();
        qnTagResourceController.setEnable(false);
    }

    /**
     * Turns the tag controller back on, which ends the period started by refresh.
     */
    public void onFinish() {
        qnTagResourceController.setEnable(true);
    }

    /**
     * The version comes from the app's offline content when it has one; otherwise the parent
     * adapter decides.
     */
    @Override
    public String getResourceVersion(QAPApp qapApp) {
        if (qapApp == null) {
            return null;
        }

        final HybridAppContent hyBridAppContent = hyBridAppContentMap.get(qapApp.getId());
        if (hyBridAppContent != null) {
            return hyBridAppContent.getResourceVersion(null);
        }

        return super.getResourceVersion(qapApp);
    }
}
