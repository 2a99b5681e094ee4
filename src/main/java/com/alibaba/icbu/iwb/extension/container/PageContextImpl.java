/*
 * Gives a page its bridge context. Each API call goes through call(), which records its
 * RequestContext by plugin class name in an LRU cache of 100 and forwards it to an
 * ApiPluginManagerExt, and lifecycle and activity-result events fan out to that same manager. init
 * must run before setWVWebView, onPause, onResume or call, because those use the manager it
 * creates without a null check. Contexts saved by onSaveInstanceState come back through init into
 * a separate cache, so onActivityResult still reaches plugins invoked before the activity was
 * recreated. Page identity getters read the page record, and navigation methods delegate to the
 * bound container.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.ApiPluginManager;
import com.alibaba.icbu.iwb.extension.bridge.ApiPluginManagerExt;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.bridge.ResultEventContext;
import com.alibaba.icbu.iwb.extension.bridge.api.PageEventApi;
import com.alibaba.icbu.iwb.strengthen.bridge.h5.WebViewCallbackContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.exceptions.BridgeException;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;

import java.util.ArrayList;
import java.util.Iterator;

public class PageContextImpl implements IPageContext {

    private static final String SAVE_REQUEST_CONTEXT    = "qap_request_context";


    /**
     * Keyed by plugin class name, so a later call to the same class replaces the earlier entry;
     * the least recently used entry is evicted past 100.
     */
    protected LruCache<String, RequestContext>        requestContexts  = new LruCache(100);
    /**
     * Filled only by init from saved state and never cleared here, so restored contexts keep
     * receiving activity results for the life of this object.
     */
    protected LruCache<String, RequestContext>        recoverdContexts = new LruCache(100);

    private ApiPluginManagerExt mApiPluginManager;
    private Activity            mContext;
    /**
     * Bind to current instance
     */
    private IQAPContainer       mFragment;
    private IQAPWebView         mWebView;

    private QAPAppPageRecord    mPageRecord;
    private String              childValue;

    private boolean             isAlive          = true;

    /**
     * Shallow copy: the clone shares the live request cache, manager and web view with the source,
     * but starts with an empty restored cache, no child value and isAlive true. The shared manager
     * was constructed with the source object, not the clone.
     */
    public static PageContextImpl copy(PageContextImpl copy) {
        PageContextImpl clone = new PageContextImpl();

        clone.mContext = copy.mContext;
        clone.mFragment = copy.mFragment;
        clone.mPageRecord = copy.mPageRecord;
        clone.requestContexts = copy.requestContexts;
        clone.mApiPluginManager = copy.mApiPluginManager;
        clone.mWebView = copy.mWebView;

        return clone;
    }

    public void init(IQAPContainer container, QAPAppPageRecord pageRecord, Bundle savedInstanceState) {
        // A null container keeps the previous activity, but mFragment still becomes null, so the
        // navigation methods below would then fail.
        this.mContext = container == null ? mContext : container.getActivity();
        this.mFragment = container;
        this.mPageRecord = pageRecord;

        mApiPluginManager = new ApiPluginManagerExt(PageContextImpl.this);

        if (savedInstanceState != null) {
            ArrayList<RequestContext> entries = savedInstanceState.getParcelableArrayList(SAVE_REQUEST_CONTEXT);
            if (entries != null) {
                for (RequestContext entry : entries) {
                    // Keyed by className, so when the saved list holds two entries for one class,
                    // the later one wins.
                    recoverdContexts.put(entry.className, entry);
                }
            }
        }
    }

    /**
     * Destroys the old manager and builds a fresh one, re-attaching the current web view so the
     * new plugins see it; isAlive is left unchanged.
     */
    public void reload() {
        if (mApiPluginManager != null) {
            mApiPluginManager.onDestroy();
        }

        mApiPluginManager = new ApiPluginManagerExt(PageContextImpl.this);
        mApiPluginManager.setWVWebView(mWebView);
    }

    /**
     * A non-empty child value takes precedence over the page record in getValue.
     */
    public void setChildPage(String childValue) {
        this.childValue = childValue;
    }

    public void setWVWebView(IQAPWebView webView) {
        mApiPluginManager.setWVWebView(webView);
        this.mWebView = webView;
    }

    public ApiPluginManager getApiPluginManager() {
        return mApiPluginManager;
    }

    /**
     * Runs its teardown at most once. isAlive only turns false when a manager exists, so a call
     * before init does nothing and a later call can still tear down.
     */
    public void onDestroy() {
        if (!isAlive) {
            return;
        }
        if (mApiPluginManager != null) {
            isAlive = false;
            mApiPluginManager.onDestroy();
            mWebView = null;
        }
    }

    public void onPause() {
        mApiPluginManager.onPause();
    }

    public void onResume() {
        mApiPluginManager.onResume();
    }

    /**
     * Every cached context is passed on regardless of requestCode, restored ones first and then
     * live ones; a class present in both caches is notified twice.
     */
    public void onActivityResult(boolean userSupport, int requestCode, int resultCode, Intent i) {
        // 对invoke的对象进行回调
        Iterator<RequestContext> iterator = recoverdContexts.snapshot().values().iterator();
        while (iterator.hasNext()) {
            RequestContext entry = iterator.next();
            mApiPluginManager.onActivityResult(mContext, PageContextImpl.this, entry, new ResultEventContext(PageContextImpl.this, entry), userSupport, requestCode, resultCode, i);
        }

        iterator = requestContexts.snapshot().values().iterator();
        while (iterator.hasNext()) {
            RequestContext entry = iterator.next();
            mApiPluginManager.onActivityResult(mContext, PageContextImpl.this, entry, new ResultEventContext(PageContextImpl.this, entry), userSupport, requestCode, resultCode, i);
        }
    }

    @Override
    public Object call(RequestContext context, CallbackContext callbackContext) {
        // Cached before dispatch so the request is kept for activity results and saved state even
        // if the plugin call throws.
        requestContexts.put(context.className, context);
        Object result = mApiPluginManager.callApiPlugin(mContext, context, callbackContext);
        return result;
    }

    @Override
    public boolean proxyBack() {
        try {
            // Returns false when the lookup throws or the registered plugin is not a PageEventApi.
            ApiPlugin plugin = mApiPluginManager.getApiPlugin(mContext, "QAPPageEventCenter");
            if (plugin instanceof PageEventApi) {
                return ((PageEventApi) plugin).proxyBack();
            }
        } catch (BridgeException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same as the two-argument call with a null callback.
     */
    public Object call(RequestContext context) {
        requestContexts.put(context.className, context);
        Object object = mApiPluginManager.callApiPlugin(mContext, context, null);
        return object;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only live contexts are saved; restored contexts are not written again, so they survive
        // just one recreation unless called anew.
        savedInstanceState.putParcelableArrayList(SAVE_REQUEST_CONTEXT, new ArrayList(requestContexts.snapshot().values()));
    }

    @Override
    public String getValue() {
        // For example, a child value "a.html" is returned even when the page record has its own
        // value.
        if (!TextUtils.isEmpty(childValue)) {
            return childValue;
        }
        return mPageRecord != null ? mPageRecord.getQAPAppPage().getNakedValue() : null;
    }

    @Override
    public String getSpaceId() {
        return mPageRecord != null ? mPageRecord.getQAPAppPage().getSpaceId() : null;
    }

    @Override
    public String getPluginId() {
        return mPageRecord != null ? mPageRecord.getQAPAppPage().getAppId() : null;
    }

    @Override
    public String getAppKey() {
        // The only getter that also guards a missing app; the others assume getQAPAppPage() is
        // non-null whenever a record exists.
        return mPageRecord != null && mPageRecord.getQAPApp() != null ? mPageRecord.getQAPApp().getAppKey() : null;
    }

    public QAPAppPageRecord getPageRecord() {
        return mPageRecord;
    }

    @Override
    public String getToken() {
        return mPageRecord != null ? mPageRecord.getToken() : null;
    }

    @Override
    public String getLaunchMode() {
        return mPageRecord != null ? mPageRecord.getQAPAppPage().getLaunchMode() : null;
    }

    @Override
    public int getType() {
        // 0 when no record; QAPContainerInstanceFactory picks a Weex container only for type 2.
        return mPageRecord != null ? mPageRecord.getQAPAppPage().getType() : 0;
    }

    @Override
    public void fireEvent(String event, Object object) {
        fireEvent("QAPPageEventCenter", event, object);
    }

    /**
     * Sends a request with params {"event", "info", "sticky": true}, leaving "info" out when the
     * object is null. The callback targets the web view under the event name. The request is not
     * cached, and nothing is sent when there is no manager.
     */
    @Override
    public void fireEvent(String className, String event, Object object) {
        RequestContext context = new RequestContext();
        context.className = className;
        context.methodName = "fireEvent";

        JSONObject params = new JSONObject();
        params.put("event", event);
        if (object != null) {
            params.put("info", object);
        }
        params.put("sticky", true);
        context.params = params.toJSONString();

        if (mApiPluginManager != null) {
            mApiPluginManager.callApiPlugin(mContext, context, new WebViewCallbackContext(mWebView, event));
        }
    }

    @Override
    public void releaseMemory() {
        mFragment.releaseMemory();
    }

    @Override
    public INavigatorSetter getNavigatorSetter() {
        return mFragment.getNavigatorSetter();
    }

    @Override
    public void setResult(int resultCode, Bundle data) {
        mFragment.setResult(resultCode, data);
    }

    @Override
    public void finishPage() {
        mFragment.finishPage(1);
    }

    @Override
    public void closePlugin() {
        mFragment.closePlugin();
    }

    @Override
    public void finishPage(int mode) {
        mFragment.finishPage(mode);
    }

    @Override
    public void popTo(int steps, String path) {
        // Drops the request only when steps is negative and there is no path: popTo(-1, null) does
        // nothing, while popTo(-1, "x") and popTo(0, null) are forwarded.
        if (steps < 0 && (path == null || path.length() == 0)) {
            return;
        }
        mFragment.popTo(steps, path);
    }

    public IQAPWebView getWebView() {
        return mWebView;
    }

    public IQAPContainer getContainer() {
        return mFragment;
    }
}
