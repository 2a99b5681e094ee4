/*
 * Stand-in for the Weex script engine (com.taobao.weex): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex;

import com.alibaba.aliweex.adapter.adapter.WXExceptionAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import java.util.Map;

public class WXSDKManager {
    private WXExceptionAdapter mIWXJSExceptionAdapter;
    private static WXSDKManager sInstance;

    public static WXSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new WXSDKManager();
        }
        return sInstance;
    }

    private volatile IWXHttpAdapter mHttpAdapter = new com.taobao.weex.adapter.DefaultWXHttpAdapter();

    public IWXHttpAdapter getIWXHttpAdapter() {
        return mHttpAdapter;
    }

    /** The adapter the engine sends its requests through; null keeps the current one. */
    public void setIWXHttpAdapter(IWXHttpAdapter adapter) {
        if (adapter != null) {
            mHttpAdapter = adapter;
        }
    }

    /**
     * Always null in this stub, unlike Weex, which looks the instance up by its id among the live
     * instances.
     */
    public WXSDKInstance getSDKInstance(String p0) {
        return null;
    }

    public Object postOnUiThread(Object p0, int p1) {
        return null;
    }

    private final com.taobao.weex.ui.WXRenderManager mRenderManager = new com.taobao.weex.ui.WXRenderManager();

    public com.taobao.weex.ui.WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }

    public com.taobao.weex.bridge.WXBridgeManager getWXBridgeManager() {
        return com.taobao.weex.bridge.WXBridgeManager.getInstance();
    }

    public Object a(WXExceptionAdapter p0) {
        return null;
    }

    /**
     * Does nothing in this stub, nor do the fireEvent overloads, whereas Weex passes callbacks and
     * events on to the page's script.
     */
    public void callback(Object p0, String p1, Object p2) {
    }

    public void fireEvent(Object p0, Object p1, String p2) {
    }

    public void fireEvent(Object p0, Object p1, String p2, Map<String,Object> p3) {
    }

    public void setIWXJSExceptionAdapter(WXExceptionAdapter p0) {
        this.mIWXJSExceptionAdapter = p0;
    }
}
