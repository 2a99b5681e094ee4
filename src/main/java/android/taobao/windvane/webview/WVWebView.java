/*
 * Most interface methods map straight onto WebView calls such as reload, goBack, clearCache and
 * evaluateJavascript. The rest keep per-view state in fields: the JS object map, the data for the
 * active page, the count of loaded pages and three switches. A handler on the main looper, with
 * this view as its callback, carries messages and posted runnables to the UI thread, and showing
 * or hiding the loading view goes to the UI model built in the constructor.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The hybrid container's web view on the platform WebView: it loads pages, runs script, fires
 * events on the page and keeps the objects and data that the JS bridge hands to the page.
 */
public class WVWebView extends WebView implements IWVWebView, Handler.Callback {

    /**
     * Bound to the main looper, so messages and posted runnables run on the UI thread whatever
     * thread sends them.
     */
    protected final Handler mHandler;
    protected WVUIModel wvUIModel;

    /**
     * Maps names to objects; a second add under the same name replaces the first, and looking up
     * an unknown name gives null.
     */
    private final Map<String, Object> mJsObjects = new HashMap<>();
    private String mDataOnActive;
    private String mUserAgent;
    /**
     * Grows by one on each onPageLoaded call, and nothing in this class resets it.
     */
    private int mPageLoadedCount;
    /**
     * Both URL config switches start on, while allowAllOpen starts off.
     */
    private boolean mUrlConfigSwitch = true;
    private boolean mGlobalUrlConfigSwitch = true;
    private boolean mAllowAllOpen;

    public WVWebView(Context context) {
        this(context, null);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler(Looper.getMainLooper(), this);
        wvUIModel = new WVUIModel(context, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false makes Handler fall back to its own handleMessage, which does nothing by
        // default, so messages from onMessage have no effect unless a subclass overrides one of
        // the two.
        return false;
    }

    /**
     * Sends a message (what, with the object) to this view's handler.
     */
    public void onMessage(int what, Object obj) {
        // obtainMessage takes a Message from the pool, and sendToTarget queues it on the main
        // looper, so it is handled later on the UI thread even when sent from that thread.
        mHandler.obtainMessage(what, obj).sendToTarget();
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public boolean _post(Runnable r) {
        // Posts through the main-looper handler rather than View.post, so the runnable is queued
        // even before the view is attached.
        return mHandler.post(r);
    }

    @Override
    public void evaluateJavascript(String script) {
        // With a null callback the script runs and its result is ignored.
        evaluateJavascript(script, null);
    }

    @Override
    public void fireEvent(String eventName, String data) {
        // A null payload becomes an empty JSON object.
        String detail = data == null ? "{}" : data;
        // JSONObject.quote escapes the name and the payload into JS string literals, so quotes
        // inside them stay part of the strings. The page gets a non-bubbling, cancelable
        // HTMLEvents event dispatched on document. Its param holds the parsed JSON, or the raw
        // string when parsing fails: for example, a payload of {"a":1} gives param {a:1}, while hi
        // gives the string "hi".
        evaluateJavascript("(function(){var e=document.createEvent('HTMLEvents');e.initEvent("
                + JSONObject.quote(eventName) + ",false,true);try{e.param=JSON.parse(" + JSONObject.quote(detail)
                + ");}catch(x){e.param=" + JSONObject.quote(detail) + ";}document.dispatchEvent(e);})();");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setUserAgentString(String userAgent) {
        mUserAgent = userAgent;
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    public String getUserAgentString() {
        // The settings' value comes first; the stored copy is used only when the settings return
        // null.
        String ua = getSettings().getUserAgentString();
        return ua != null ? ua : mUserAgent;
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
        // Returns true only when there was history to go back to, so false tells the caller that
        // no page was popped.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public int getPageLoadedCount() {
        return mPageLoadedCount;
    }

    /**
     * Counts a page that finished loading.
     */
    public void onPageLoaded() {
        mPageLoadedCount++;
    }

    @Override
    public void setDataOnActive(String data) {
        mDataOnActive = data;
    }

    @Override
    public String getDataOnActive() {
        return mDataOnActive;
    }

    @Override
    public void setUrlConfigSwitch(boolean b) {
        mUrlConfigSwitch = b;
    }

    @Override
    public boolean canUseUrlConfig() {
        return mUrlConfigSwitch;
    }

    @Override
    public void setGlobalUrlConfigSwitch(boolean b) {
        mGlobalUrlConfigSwitch = b;
    }

    @Override
    public boolean canUseGlobalUrlConfig() {
        return mGlobalUrlConfigSwitch;
    }

    @Override
    public boolean allowAllOpen() {
        return mAllowAllOpen;
    }

    @Override
    public void setAllowAllOpen(boolean isAllow) {
        mAllowAllOpen = isAllow;
    }

    @Override
    public void addJsObject(String name, Object jsObject) {
        // Replaces any object already stored under the same name.
        mJsObjects.put(name, jsObject);
    }

    @Override
    public Object getJsObject(String name) {
        return mJsObjects.get(name);
    }

    @Override
    public void showLoadingView() {
        wvUIModel.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        wvUIModel.hideLoadingView();
    }
}
