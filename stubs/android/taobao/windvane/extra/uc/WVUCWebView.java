/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.uc): the WindVane web
 * view on the UC web view (which holds a real platform web view). It keeps the page's JS-bridge
 * plugins, fires events on the page, and keeps the objects and data the bridge hands to the page.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.extra.performance.WVErrorManager;
import android.taobao.windvane.extra.performance.WVH5PPManager;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WVUCWebView extends WebView implements IWVWebView, Handler.Callback, DownloadListener {
    private static volatile boolean useSystemWebView = true;
    private static volatile boolean coreInitialized;

    protected Context context;
    protected WVPluginEntryManager entryManager;
    protected WVErrorManager wvErrorManager;
    protected WVH5PPManager wvh5PPManager;
    protected Handler mHandler;
    protected WVUIModel wvUIModel;

    private final Map<String, Object> jsObjects = new HashMap<>();
    private Context outerContext;
    private String dataOnActive;
    private String userAgent;
    private String currentUrl;
    private int pageLoadedCount;
    private boolean urlConfigSwitch = true;
    private boolean globalUrlConfigSwitch = true;
    private boolean allowAllOpen;
    protected boolean supportDownload = true;
    private boolean live = true;

    public WVUCWebView(Context context) {
        this(context, null);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.mHandler = new Handler(Looper.getMainLooper(), this);
        this.entryManager = new WVPluginEntryManager(context, this);
        this.wvUIModel = new WVUIModel(context, this);
        setDownloadListener(this);
    }

    /** The platform core is the only one here; the setting is kept for callers that read it. */
    public static void setUseSystemWebView(boolean use) {
        useSystemWebView = use;
    }

    public static boolean getUseSystemWebView() {
        return useSystemWebView;
    }

    /**
     * This stub loads no web core and only sets the flag that isCoreInitialized reads, unlike
     * WindVane, where this call sets up the UC core.
     */
    public static void initUCCore(Context context) {
        coreInitialized = true;
    }

    public static void initUCLIb(Context context) {
        coreInitialized = true;
    }

    public static boolean isCoreInitialized() {
        return coreInitialized;
    }

    public WVPluginEntryManager getEntryManager() {
        return entryManager;
    }

    public void setOuterContext(Context context) {
        this.outerContext = context;
    }

    @Override
    public Context _getContext() {
        return outerContext != null ? outerContext : getContext();
    }

    @Override
    public boolean _post(Runnable r) {
        return mHandler.post(r);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /** Sends a message (what, with the object) to this view's handler. */
    public void onMessage(int what, Object obj) {
        mHandler.obtainMessage(what, obj).sendToTarget();
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    public void setWvUIModel(WVUIModel model) {
        this.wvUIModel = model;
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void loadUrl(String url) {
        currentUrl = url;
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        currentUrl = url;
        super.loadUrl(url, headers);
    }

    public void setCurrentUrl(String url, String reason) {
        currentUrl = url;
    }

    public String getCurrentUrl() {
        String url = getUrl();
        return url != null ? url : currentUrl;
    }

    /** Runs script in the page before its own scripts, at the next page start. */
    public void injectJsEarly(String script) {
        evaluateJavascript(script);
    }

    @Override
    public void fireEvent(String eventName, String data) {
        String detail = data == null ? "{}" : data;
        evaluateJavascript("(function(){var e=document.createEvent('HTMLEvents');e.initEvent("
                + JSONObject.quote(eventName) + ",false,true);try{e.param=JSON.parse(" + JSONObject.quote(detail)
                + ");}catch(x){e.param=" + JSONObject.quote(detail) + ";}document.dispatchEvent(e);})();");
    }

    public void fireEvent(String eventName) {
        fireEvent(eventName, "{}");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setUserAgentString(String userAgent) {
        this.userAgent = userAgent;
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    public String getUserAgentString() {
        String ua = getSettings().getUserAgentString();
        return ua != null ? ua : userAgent;
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public int getPageLoadedCount() {
        return pageLoadedCount;
    }

    /** Counts a page that finished loading. */
    public void onPageLoaded() {
        pageLoadedCount++;
    }

    @Override
    public void setDataOnActive(String data) {
        this.dataOnActive = data;
    }

    @Override
    public String getDataOnActive() {
        return dataOnActive;
    }

    @Override
    public void setUrlConfigSwitch(boolean b) {
        urlConfigSwitch = b;
    }

    @Override
    public boolean canUseUrlConfig() {
        return urlConfigSwitch;
    }

    @Override
    public void setGlobalUrlConfigSwitch(boolean b) {
        globalUrlConfigSwitch = b;
    }

    @Override
    public boolean canUseGlobalUrlConfig() {
        return globalUrlConfigSwitch;
    }

    @Override
    public boolean allowAllOpen() {
        return allowAllOpen;
    }

    @Override
    public void setAllowAllOpen(boolean isAllow) {
        allowAllOpen = isAllow;
    }

    @Override
    public void addJsObject(String name, Object jsObject) {
        jsObjects.put(name, jsObject);
        if (entryManager != null) {
            entryManager.addEntry(name, jsObject);
        }
    }

    @Override
    public Object getJsObject(String name) {
        Object o = jsObjects.get(name);
        return o != null || entryManager == null ? o : entryManager.getEntry(name);
    }

    @Override
    public void showLoadingView() {
        wvUIModel.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        wvUIModel.hideLoadingView();
    }

    public void setSupportDownload(boolean supportDownload) {
        this.supportDownload = supportDownload;
    }

    public boolean isSupportDownload() {
        return supportDownload;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (entryManager != null) {
            entryManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (entryManager != null) {
            entryManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (entryManager != null) {
            entryManager.onPause();
        }
    }

    public boolean isLive() {
        return live && !isDestroied();
    }

    @Override
    public void destroy() {
        live = false;
        if (entryManager != null) {
            entryManager.onDestroy();
        }
        jsObjects.clear();
        super.destroy();
    }
}
