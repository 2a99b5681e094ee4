// Stand-in for the live-room SDK's adapter slot: what the host app answers to the live Weex module.
package com.alilive.adapter.utils;

import com.taobao.weex.WXSDKInstance;

public interface IWeexModuleAdapter {

    void getUserLoginInfo(WXSDKInstance instance, String callbackId);

    void getAnchorInfo(WXSDKInstance instance, String callbackId);
}
