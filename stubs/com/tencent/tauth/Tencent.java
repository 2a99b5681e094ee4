// Stand-in for the Tencent (QQ/WeChat) SDK: no app to share to or sign in with is present. Only the members the program calls, written from its callers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    public static Tencent createInstance(String arg0, Context arg1) {
        return new Tencent();
    }
    /** No QQ session is ever open here. */
    public boolean isSessionValid() {
        return false;
    }
    public void login(Activity arg0, String arg1, IUiListener arg2) {}
    public void logout(Context arg0) {}
    public static void onActivityResultData(int arg0, int arg1, Intent arg2, IUiListener arg3) {}
}
