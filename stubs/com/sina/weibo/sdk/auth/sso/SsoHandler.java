// Stand-in for the outside library com.sina.weibo.sdk.auth.sso (not served by a registry): only the members the program calls, written from its callers.
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;
import android.content.Intent;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Context arg0) {}

    public void authorize(WbAuthListener arg0) {}
    public void authorizeCallBack(int arg0, int arg1, Intent arg2) {}
}
