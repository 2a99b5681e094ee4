/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use. The container calls these when a Weex page
 * asks for navigation bar changes; each answer is a WXError holding the result.
 */
package com.alibaba.aliweex.adapter;

import android.view.Menu;

import com.alibaba.aliweex.WXError;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public abstract class INavigationBarModuleAdapter {

    /** Called back when an item that a page put on the bar is clicked. */
    public interface OnItemClickListener {
        void onClick(int index);
    }

    public abstract WXError show(WXSDKInstance wxsdkInstance, JSONObject paramsObj);

    public abstract WXError hide(WXSDKInstance wxsdkInstance, JSONObject paramsObj);

    public abstract WXError setTitle(WXSDKInstance wxsdkInstance, JSONObject paramsObj);

    public abstract WXError setLeftItem(WXSDKInstance wxsdkInstance, JSONObject paramsObj, OnItemClickListener onItemClickListener);

    public abstract WXError setRightItem(WXSDKInstance wxsdkInstance, JSONObject paramsObj, OnItemClickListener onItemClickListener);

    public abstract WXError setMoreItem(WXSDKInstance wxsdkInstance, JSONObject paramsObj, OnItemClickListener onItemClickListener);

    public abstract WXError setStyle(WXSDKInstance wxsdkInstance, JSONObject paramsObj);

    public abstract WXError hasMenu(WXSDKInstance wxsdkInstance, JSONObject paramsObj);

    public abstract WXError setTransparent(WXSDKInstance wxsdkInstance, JSONObject paramsObj);

    public abstract WXError getHeight(WXSDKInstance wxsdkInstance);

    public abstract WXError getStatusBarHeight(WXSDKInstance wxsdkInstance);

    public abstract WXError setBadgeStyle(WXSDKInstance wxsdkInstance, JSONObject paramsObj);

    public abstract boolean onCreateOptionsMenu(WXSDKInstance wxsdkInstance, Menu menu);
}
