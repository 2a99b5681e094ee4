// Stand-in for the Weibo SDK: no app to share to or sign in with is present. Only the members the program calls, written from its callers.
package com.sina.weibo.sdk;

import android.content.Context;
import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context arg0, AuthInfo arg1) {}
}
