/*
 * Sends the result of a WindVane bridge call back to the Weex JavaScript side, on both the success
 * and the failure path. One instance is built per call with the page's instance id, an optional
 * string callback id and an optional JSCallback. On completion it first routes the result through
 * WXBridgeManager to the named callback when that id is non-empty, then invokes the JSCallback
 * when present, so both can fire for one call.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.util.Logger;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

class WXWindvaneJSCallBack implements IJsApiFailedCallBack, IJsApiSucceedCallBack {

    private final String mInstanceId;
    private final String mCallback;

    private final JSCallback mJSCallback;

    WXWindvaneJSCallBack(String instanceId, String callback, JSCallback jsCallback) {
        mInstanceId = instanceId;
        mCallback = callback;
        mJSCallback = jsCallback;
    }

    @Override
    public void succeed(String result) {
        if (Logger.isDebug()) {
            Logger.d("WeexWindvaneJSCallBack", "IJsApiSucceedCallBack: " + "result: " + result + ", text callback: " + mCallback + ", jsCallback: " + mJSCallback);
        }
        // A null or empty callback id skips the WXBridgeManager route; only the JSCallback, if
        // any, receives the result.
        if (!TextUtils.isEmpty(mCallback)) {
            WXBridgeManager.getInstance().callback(mInstanceId, mCallback, result);
        }
        if (mJSCallback != null) {
            mJSCallback.invoke(result);
        }
    }

    /**
     * Failure sends the result along exactly the same two routes as succeed, so this class adds no
     * separate failure signal for the receiver.
     */
    @Override
    public void fail(String result) {
        if (Logger.isDebug()) {
            Logger.d("WeexWindvaneJSCallBack", "IJsApiFailedCallBack: " + "result: " + result + ", text callback: " + mCallback + ", jsCallback: " + mJSCallback);
        }
        if (!TextUtils.isEmpty(mCallback)) {
            WXBridgeManager.getInstance().callback(mInstanceId, mCallback, result);
        }
        if (mJSCallback != null) {
            mJSCallback.invoke(result);
        }
    }
}
