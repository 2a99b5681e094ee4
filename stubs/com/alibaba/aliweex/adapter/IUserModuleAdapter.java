/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use. What the app does for a page's "user"
 * requests.
 */
package com.alibaba.aliweex.adapter;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

public interface IUserModuleAdapter {
    void getUserInfo(Context context, JSCallback callback);

    void login(Context context, JSCallback callback);

    void logout(Context context, JSCallback callback);
}
