// Stand-in for the Weibo SDK: no app to share to or sign in with is present. Only the members the program calls, written from its callers.
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;
import android.content.Intent;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Context arg0) {}

    public void authorize(WbAuthListener arg0) {}
    public void authorizeCallBack(int arg0, int arg1, Intent arg2) {}
}
