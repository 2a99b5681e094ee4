package android.taobao.windvane.webview;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.debug.DebugConstants;
import android.taobao.windvane.debug.DebugManager;
import android.taobao.windvane.page.PageLoadTracker;
import android.taobao.windvane.page.WebViewResourceManager;
import android.taobao.windvane.monitor.TimingMonitor;
import android.taobao.windvane.state.ForegroundStateManager;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.jsbridge.api.WVAppEvent;
import android.taobao.windvane.jsbridge.preprocessor.UrlPermissionProcessor;
import android.taobao.windvane.module.ModuleCallback;
import android.taobao.windvane.module.WapPluginLoader;
import android.taobao.windvane.util.LogUtil;
import android.taobao.windvane.util.UrlUtils;
import android.taobao.windvane.view.ViewHost;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Map;

/**
 * Implements Handler.Callback so that the main-looper handler created in initWebView routes
 * messages back into handleMessage.
 */
public class HybridWebView extends WebView implements Handler.Callback, ModuleCallback {
    private int timeoutMillis;
    private WapPluginLoader wapPluginLoader;
    private WvUIModel uiModel;
    ViewHost hostView;
    String label;
    protected Context context;
    private boolean jsInterfaceAllowed;
    /**
     * Time of the last load that counted as a page load; reset by the load methods and reload, and
     * readable or overridable through the getter and setter.
     */
    private long loadTimestamp;
    /**
     * Time the error view was last shown by message 402; zero means it has not been shown yet, and
     * message 401 uses it to decide whether to hide the error.
     */
    private long errorShownTime;
    /**
     * Set only at the end of initWebView and cleared by destroy; the load methods and
     * onModuleLoaded return early while it is false.
     */
    protected boolean initialized;
    String[] menuLabels;
    View.OnClickListener clickListener;
    protected HybridWebViewClient webViewClient;
    protected HybridWebChromeClient webChromeClient;
    protected boolean supportDownload;
    /**
     * Bound to the main looper, so UI work posted from any thread runs on the UI thread.
     */
    protected Handler messageHandler;
    protected WVPluginEntryManager pluginEntryManager;

    /**
     * All three constructors set the same defaults before calling initWebView; they differ only in
     * the superclass constructor they call.
     */
    public HybridWebView(Context context) {
        super(context);
        this.timeoutMillis = 1000;
        this.messageHandler = null;
        this.wapPluginLoader = null;
        this.uiModel = null;
        this.supportDownload = true;
        this.jsInterfaceAllowed = false;
        this.loadTimestamp = System.currentTimeMillis();
        this.errorShownTime = 0L;
        this.menuLabels = new String[]{"\u4fdd\u5b58\u5230\u76f8\u518c"};
        this.clickListener = new ClickHandler(this);
        this.context = context;
        // Must run last, because initWebView reads this.context and needs the defaults above to be
        // in place.
        this.initWebView();
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.timeoutMillis = 1000;
        this.messageHandler = null;
        this.wapPluginLoader = null;
        this.uiModel = null;
        this.supportDownload = true;
        this.jsInterfaceAllowed = false;
        this.loadTimestamp = System.currentTimeMillis();
        this.errorShownTime = 0;
        this.menuLabels = new String[]{"\u4fdd\u5b58\u5230\u76f8\u518c"};
        this.clickListener = new ClickHandler(this);
        this.context = context;
        this.initWebView();
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.timeoutMillis = 1000;
        this.messageHandler = null;
        this.wapPluginLoader = null;
        this.uiModel = null;
        this.supportDownload = true;
        this.jsInterfaceAllowed = false;
        this.loadTimestamp = System.currentTimeMillis();
        this.errorShownTime = 0;
        this.menuLabels = new String[]{"\u4fdd\u5b58\u5230\u76f8\u518c"};
        this.clickListener = new ClickHandler(this);
        this.context = context;
        this.initWebView();
    }

    private void initWebView() {
        this.messageHandler = new Handler(Looper.getMainLooper(), this);
        this.webViewClient = new HybridWebViewClient(this.context);
        // Calls the superclass setter directly, so the instanceof check in this class's override
        // is skipped; the field is assigned on the line before.
        super.setWebViewClient(this.webViewClient);
        this.webChromeClient = new HybridWebChromeClient(this.context);
        super.setWebChromeClient(this.webChromeClient);
        this.setVerticalScrollBarEnabled(false);
        this.requestFocus();
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings settings = this.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        String appName = GlobalConfig.getInstance().getAppName();
        String appVersion = GlobalConfig.getInstance().getAppVersion();
        // Both name and version must be non-empty for the ShopApp tag; e.g. name "X" and version
        // "1.0" append " ShopApp(X/1.0)", and the WindVane tag below is appended in every case.
        if(!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appVersion)) {
            settings.setUserAgentString(settings.getUserAgentString() + " ShopApp(" + appName + "/" + appVersion + ")");
        }

        settings.setUserAgentString(settings.getUserAgentString() + " WindVane/5.2.6");
        // -1 is WebSettings.LOAD_DEFAULT.
        settings.setCacheMode(-1);
        if(Build.VERSION.SDK_INT >= 5) {
            settings.setDatabaseEnabled(true);
            // The app's databases directory is used for both the web database and the geolocation
            // permission database.
            String databasePath = "/data/data/" + this.context.getPackageName() + "/databases";
            settings.setDatabasePath(databasePath);
            settings.setGeolocationEnabled(true);
            settings.setGeolocationDatabasePath(databasePath);
        }

        if(Build.VERSION.SDK_INT >= 7) {
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            // The app cache path is only set when a cache directory is available; app cache itself
            // is enabled either way.
            if(this.context != null && this.context.getCacheDir() != null) {
                settings.setAppCachePath(this.context.getCacheDir().getAbsolutePath());
            }
        }

        if(Build.VERSION.SDK_INT < 18) {
            settings.setSavePassword(false);
        }

        if(Build.VERSION.SDK_INT >= 14) {
            // Pins page text scaling at 100 percent; older levels fall back to the NORMAL text
            // size.
            settings.setTextZoom(100);
        }
        else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        // The bridge is initialized before the plugin manager is created and AppEvent is added,
        // and addPluginEntry is a no-op if the manager is null.
        WVJsBridge.getInstance().init();
        this.pluginEntryManager = new WVPluginEntryManager(this.context, this);
        WVAppEvent appEvent = new WVAppEvent();
        appEvent.initialize(this.context, this);
        // Stored under "AppEvent", so getPluginEntry("AppEvent") returns this instance.
        this.addPluginEntry("AppEvent", appEvent);
        WVJsBridge.getInstance().registerPreprocessor(new UrlPermissionProcessor());
        if(Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            // drop the bridge object the system exposes to JavaScript on these API levels
            try {
                this.removeJavascriptInterface("searchBoxJavaBridge_");
            }
            catch(Throwable ex) {
                ex.printStackTrace();
            }
        }

        if(Build.VERSION.SDK_INT > 15) {
            // reset the clipboard when it is empty or holds the intent marker
            try {
                // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
                ClipboardManager clipboard = (ClipboardManager)this.context.getSystemService("clipboard");
                if(clipboard != null) {
                    ClipData primaryClip = clipboard.getPrimaryClip();
                    if(primaryClip == null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("\u521d\u59cb\u5316", ""));
                    }
                    else {
                        // Only the first item of the clip is read; any exception here, such as an
                        // empty clip, is swallowed by the catch below.
                        String clipText = primaryClip.getItemAt(0).coerceToText(this.context).toString();
                        if("intent:#Intent;S.K_1171477665=;end".equals(clipText)) {
                            clipboard.setPrimaryClip(ClipData.newPlainText("\u521d\u59cb\u5316", ""));
                        }
                    }
                }
            }
            catch(Exception ignored) {
                // clipboard access failures are ignored
            }
        }

        // Created before the listeners and before initialized is set; handleMessage calls into
        // this model without a null check.
        this.uiModel = new WvUIModel(this.context, this);
        this.setOnLongClickListener(new LongClickHandler(this));
        this.setDownloadListener(new DownloadHandler(this));
        RuntimeInitializer.init();
        // Set only after everything above succeeded, so the guarded load methods stay inert if
        // construction throws earlier.
        this.initialized = true;
        DebugManager.setWebViewState(this.context, DebugConstants.WebViewSwitchEnum.CREATE.getValue());
        DebugManager.logEvent(this.context, null, null, "", 1);
        TimingMonitor.start();
    }

    private String appendTtidParam(String url) {
        if(url != null) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String scheme = uri.getScheme();
            if(host != null && host.endsWith("m.shop.example") && ("http".equals(scheme) || "https".equals(scheme))) {
                if(uri.getQueryParameter("ttid") == null) {
                    Uri.Builder builder = uri.buildUpon();
                    builder.appendQueryParameter("ttid", GlobalConfig.getInstance().getTtid());
                    return builder.toString();
                }
            }
        }

        return url;
    }

    /**
     * Returns null when no plugin manager exists; otherwise the manager's lookup decides.
     */
    public Object getPluginEntry(String name) {
        Object entry = this.pluginEntryManager == null ? null : this.pluginEntryManager.getEntry(name);
        return entry;
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if(this.pluginEntryManager != null) {
            this.pluginEntryManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Uses a pooled Message and queues it on the main-looper handler; if there is no handler the
     * message is silently dropped.
     */
    public void postToHandler(int what, Object obj) {
        if(this.messageHandler != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = obj;
            this.messageHandler.sendMessage(message);
        }
    }

    public void addPluginEntry(String name, Object entry) {
        if(this.pluginEntryManager != null) {
            this.pluginEntryManager.addEntry(name, entry);
        }
    }

    /**
     * Receives the result that loadUrl requested from WapPluginLoader. It calls super's load
     * methods, so the waplugin branch, ttid-free override logic, the timestamp and the page
     * tracker in this class are all bypassed. A null url only logs; status 1 posts the data when
     * it is non-empty and otherwise does a GET; any other status still GETs the URL.
     */
    @Override
    public void onModuleLoaded(String moduleName, String url, byte[] data, int status, String msg) {
        if(url == null) {
            if(LogUtil.isLogEnabled()) {
                LogUtil.error("HybridWebView", "Wap module not exist. moduleName=" + moduleName + ";url=" + url + ";msg=" + msg);
            }

            return;
        }

        if(!this.initialized) {
            LogUtil.error("HybridWebView", "WebView not init. moduleName=" + moduleName + ";url=" + url + ";msg=" + msg);
            return;
        }

        String finalUrl = this.appendTtidParam(url);
        if(status == 1) {
            if(LogUtil.isLogEnabled()) {
                LogUtil.debug("HybridWebView", "Wap module load success. moduleName=" + moduleName + ";url=" + finalUrl + ";msg=" + msg);
            }

            if(data != null && data.length != 0) {
                super.postUrl(finalUrl, data);
            }
            else {
                super.loadUrl(finalUrl);
            }
        }
        else {
            if(LogUtil.isLogEnabled()) {
                LogUtil.error("HybridWebView", "Wap module load fail. moduleName=" + moduleName + ";url=" + finalUrl + ";msg=" + msg);
            }

            super.loadUrl(finalUrl);
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // The flag starts false, so on API levels below 17 calls are dropped with a warning unless
        // it has been set; from level 17 every call reaches the superclass.
        if(!this.jsInterfaceAllowed && Build.VERSION.SDK_INT < 17) {
            LogUtil.warn("HybridWebView", "addJavascriptInterface is disabled before API level 17 for security.");
            return;
        }

        super.addJavascriptInterface(object, name);
    }

    /**
     * Runs only once: the flag is cleared first, so a second call returns immediately.
     */
    @Override
    public void destroy() {
        if(!this.initialized) {
            return;
        }

        this.initialized = false;
        // Clients are detached through super, because the overrides throw on null; this stops page
        // and chrome callbacks during teardown.
        super.setWebViewClient(null);
        super.setWebChromeClient(null);
        this.webViewClient = null;
        this.webChromeClient = null;
        this.pluginEntryManager.onDestroy();
        WebViewResourceManager.getInstance().release();
        // A null token removes every pending callback and message, so queued loading or toast
        // messages never reach a torn-down uiModel.
        this.messageHandler.removeCallbacksAndMessages(null);
        this.removeAllViews();
        try {
            // Exceptions from the platform destroy are swallowed so the teardown above is not
            // undone by a failure here.
            super.destroy();
        }
        catch(Exception ex) {
            // failures while destroying the underlying WebView are ignored
        }
    }

    public long getLoadTimestamp() {
        return this.loadTimestamp;
    }

    /**
     * Delegates to the current page client, which holds the filter.
     */
    public UrlFilter getUrlFilter() {
        UrlFilter filter = this.webViewClient.getUrlFilter();
        return filter;
    }

    public WVCallBackContext getWVCallBackContext() {
        // Returns a new callback context bound to this view on every call.
        return new WVCallBackContext(this);
    }

    public Handler getWVHandler() {
        return this.messageHandler;
    }

    public WvUIModel getWvUIModel() {
        return this.uiModel;
    }

    /**
     * 400 shows loading and sets loading state 1; 401 hides loading and resets the view; 402 shows
     * the error and records its time; 403 only hides loading; 404 and 405 show long toasts. Any
     * other code returns false, which lets Handler run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled;
        switch(msg.what) {
                case 400: {
                    this.uiModel.showLoading();
                    this.uiModel.setLoadingState(1);
                    handled = true;
                    break;
                }
                case 401: {
                    this.uiModel.hideLoading();
                    this.uiModel.resetView();
                    // Hides the error only once it has been up more than 3000 ms; e.g. shown at
                    // 10000 and done at 12000 gives 2000, so it stays, while done at 14000 gives
                    // 4000, so it is hidden.
                    if(this.errorShownTime != 0 && System.currentTimeMillis() - this.errorShownTime > 3000) {
                        this.uiModel.hideError();
                    }

                    handled = true;
                    break;
                }
                case 402: {
                    this.uiModel.showError();
                    this.errorShownTime = System.currentTimeMillis();
                    handled = true;
                    break;
                }
                case 403: {
                    this.uiModel.hideLoading();
                    handled = true;
                    break;
                }
                case 404: {
                    Toast.makeText(this.context, "\u56fe\u7247\u4fdd\u5b58\u5230\u76f8\u518c\u6210\u529f", Toast.LENGTH_LONG).show();
                    handled = true;
                    break;
                }
                case 405: {
                    Toast.makeText(this.context, "\u56fe\u7247\u4fdd\u5b58\u5230\u76f8\u518c\u5931\u8d25", Toast.LENGTH_LONG).show();
                    handled = true;
                    break;
                }
                default: {
                    handled = false;
                    break;
                }
        }

        return handled;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if(!this.initialized) {
            return;
        }

        super.loadData(data, mimeType, encoding);
        // The timestamp is updated unconditionally here, unlike the URL loads, which check
        // isPageUrl first.
        this.loadTimestamp = System.currentTimeMillis();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if(!this.initialized) {
            return;
        }

        if(LogUtil.isLogEnabled()) {
            LogUtil.debug("HybridWebView", "loadDataWithBaseURL: baseUrl=" + baseUrl);
        }

        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        this.loadTimestamp = System.currentTimeMillis();
    }

    @Override
    public void loadUrl(String url) {
        if(!this.initialized || url == null) {
            return;
        }

        if(LogUtil.isLogEnabled()) {
            LogUtil.debug("HybridWebView", "loadUrl: url=" + url);
        }

        // waplugin URLs are not loaded directly; the loader is created lazily with the application
        // context, which is cast to Application, and this view is passed as the callback.
        if(url.startsWith("waplugin://")) {
            if(this.wapPluginLoader == null) {
                this.wapPluginLoader = new WapPluginLoader((Application)this.context.getApplicationContext());
            }

            this.wapPluginLoader.load(url, this);
            PageLoadTracker.getInstance().setLoaded(false);
        }
        else {
            // isPageUrl checks the caller's URL, not the one with ttid added; the tracker is
            // marked not loaded in both branches.
            super.loadUrl(this.appendTtidParam(url));
            if(UrlUtils.isPageUrl(url)) {
                this.loadTimestamp = System.currentTimeMillis();
            }

            PageLoadTracker.getInstance().setLoaded(false);
        }
    }

    @Override
    public void loadUrl(String url, Map headers) {
        if(!this.initialized || url == null) {
            return;
        }

        if(LogUtil.isLogEnabled()) {
            LogUtil.debug("HybridWebView", "loadUrl with headers: url=" + url);
        }

        super.loadUrl(this.appendTtidParam(url), headers);
        if(UrlUtils.isPageUrl(url)) {
            this.loadTimestamp = System.currentTimeMillis();
        }

        PageLoadTracker.getInstance().setLoaded(false);
    }

    @Override
    @TargetApi(value = 11)
    public void onPause() {
        DebugManager.onPause(this.context);
        DebugManager.setWebViewState(this.context, DebugConstants.WebViewSwitchEnum.DESTROY.getValue());
        TimingMonitor.stop();
        WebViewResourceManager.getInstance().release();
        if(this.pluginEntryManager != null) {
            this.pluginEntryManager.onPause();
        }

        // WebView.onPause is public only from API level 11, so below that only the plugin and
        // monitor work runs.
        if(Build.VERSION.SDK_INT >= 11) {
            super.onPause();
        }
    }

    @Override
    @TargetApi(value = 11)
    public void onResume() {
        if(this.pluginEntryManager != null) {
            this.pluginEntryManager.onResume();
        }

        // Plugins are resumed before the foreground state is set and before the platform view
        // resumes.
        ForegroundStateManager.getInstance().setInBackground(false);
        if(Build.VERSION.SDK_INT >= 11) {
            super.onResume();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Plugins see every scroll change before the superclass handles it.
        if(this.pluginEntryManager != null) {
            this.pluginEntryManager.onScrollChanged(l, t, oldl, oldt);
        }

        try {
            // A NullPointerException from the superclass is printed and swallowed, so scrolling
            // never crashes the view here.
            super.onScrollChanged(l, t, oldl, oldt);
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if(!this.initialized || url == null) {
            return;
        }

        if(LogUtil.isLogEnabled()) {
            LogUtil.debug("HybridWebView", "postUrl: url=" + url);
        }

        // Unlike loadUrl, no ttid is appended and the page tracker is not reset.
        super.postUrl(url, postData);
        if(UrlUtils.isPageUrl(url)) {
            this.loadTimestamp = System.currentTimeMillis();
        }
    }

    @Override
    public void reload() {
        super.reload();
        this.loadTimestamp = System.currentTimeMillis();
    }

    public void setLoadTimestamp(long loadTimestamp) {
        this.loadTimestamp = loadTimestamp;
    }

    public void setSupportDownload(boolean supportDownload) {
        this.supportDownload = supportDownload;
    }

    public void setUrlFilter(UrlFilter urlFilter) {
        // Applies to the currently installed page client, including one supplied later through
        // setWebViewClient.
        this.webViewClient.setUrlFilter(urlFilter);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Null also fails the instanceof test, so passing null throws; destroy uses the superclass
        // setter for that reason.
        if(!(client instanceof HybridWebChromeClient)) {
            throw new WindVaneError("Your WebChromeClient must be extended from HybridWebChromeClient");
        }

        this.webChromeClient = (HybridWebChromeClient)client;
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Same rule as the chrome client: only HybridWebViewClient subclasses are accepted, and
        // the field is replaced before the platform client.
        if(!(client instanceof HybridWebViewClient)) {
            throw new WindVaneError("Your WebViewClient must be extended from HybridWebViewClient");
        }

        this.webViewClient = (HybridWebViewClient)client;
        super.setWebViewClient(client);
    }
}
