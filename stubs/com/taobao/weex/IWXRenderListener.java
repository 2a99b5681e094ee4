/*
 * Stand-in for the Weex script engine (com.taobao.weex): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex;

import android.view.View;

/** Told how the rendering of a Weex instance goes. */
public interface IWXRenderListener {
    void onViewCreated(WXSDKInstance instance, View view);

    void onRenderSuccess(WXSDKInstance instance, int width, int height);

    void onRefreshSuccess(WXSDKInstance instance, int width, int height);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
