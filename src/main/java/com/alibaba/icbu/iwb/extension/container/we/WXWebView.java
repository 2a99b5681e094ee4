/*
 * Adapts a Weex container instance to the web view interface, so code written against H5 pages can
 * drive a Weex page through it. View, context, reload and back calls go straight to the
 * WeexContainerInstance, events become Weex global events, and posted work runs on the main thread
 * through one shared handler. User agent, data on active, the url config switches, allow-all-open
 * and js objects are only held in fields and handed back by their getters; nothing else in the
 * class reads them.
 */
package com.alibaba.icbu.iwb.extension.container.we;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view face of a Weex plugin page, for the api plugins that talk to a web view: events go
 * to the page as Weex global events, and the view is the container's. There is no page script to
 * run, so scripts and urls are not taken.
 */
public class WXWebView implements IQAPWebView {
    private final QAPAppPageRecord mPageRecord;
    private final WeexContainerInstance mInstance;
    /**
     * Bound to the main looper, so each runnable given to post or _post runs on the UI thread,
     * whichever thread posted it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by name; adding a second object under the same name replaces the first.
     */
    private final Map<String, Object> mJsObjects = new HashMap<>();
    private String mUserAgent;
    private String mDataOnActive;
    /**
     * Both config switches start true, so url configs count as usable until a caller turns them
     * off; mAllowAllOpen starts false.
     */
    private boolean mUrlConfigSwitch = true;
    private boolean mGlobalUrlConfigSwitch = true;
    private boolean mAllowAllOpen;

    public WXWebView(QAPAppPageRecord pageRecord, WeexContainerInstance instance) {
        this.mPageRecord = pageRecord;
        this.mInstance = instance;
    }

    @Override
    public View getRealView() {
        return mInstance.getView();
    }

    @Override
    public Context getRealContext() {
        return mInstance.getContext();
    }

    @Override
    public IPageContext getPageContext() {
        // The Weex instance's container serves as the page context; the page record plays no part
        // here.
        return mInstance.getContainer();
    }

    @Override
    public String getUrl() {
        // Null when either the record or its page is missing; otherwise the page's value stands as
        // the url.
        return mPageRecord == null || mPageRecord.getQAPAppPage() == null ? null : mPageRecord.getQAPAppPage().getValue();
    }

    @Override
    public void loadUrl(String url) {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void evaluateJavascript(String script) {
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Answers at once with a null result, so a caller waiting on the callback still gets
        // exactly one answer.
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public boolean post(Runnable action) {
        // Handler.post returns false when the runnable could not be queued, for one when the main
        // looper is quitting.
        return mHandler.post(action);
    }

    @Override
    public boolean _post(Runnable r) {
        return mHandler.post(r);
    }

    @Override
    public View getView() {
        return mInstance.getView();
    }

    @Override
    public Context getContext() {
        return mInstance.getContext();
    }

    @Override
    public Context _getContext() {
        return mInstance.getContext();
    }

    @Override
    public void setUserAgentString(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public String getUserAgentString() {
        return mUserAgent;
    }

    @Override
    public void refresh() {
        // Refresh reloads the Weex instance itself.
        mInstance.reload();
    }

    @Override
    public void clearCache() {
    }

    @Override
    public boolean back() {
        // The instance's goBack result is passed back unchanged.
        return mInstance.goBack();
    }

    /** The data, when it is a JSON object, becomes the event's parameters. */
    @Override
    public void fireEvent(String eventName, String data) {
        // A fresh map per call, so one event's parameters never leak into the next.
        Map<String, Object> params = new HashMap<>();
        // Null or empty data sends the event with an empty parameter map.
        if (data != null && !data.isEmpty()) {
            try {
                // For data {"id":7,"ok":true} the event carries id=7 and ok=true as two separate
                // parameters.
                JSONObject object = JSON.parseObject(data);
                if (object != null) {
                    params.putAll(object);
                }
            } catch (Exception e) {
                // When parsing throws, the raw text is kept whole under the key "data" instead.
                params.put("data", data);
            }
        }
        mInstance.fireGlobalEvent(eventName, params);
    }

    @Override
    public int getPageLoadedCount() {
        // This view counts no page loads, so the answer is 0.
        return 0;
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
        mJsObjects.put(name, jsObject);
    }

    @Override
    public Object getJsObject(String name) {
        return mJsObjects.get(name);
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }
}
