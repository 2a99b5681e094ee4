// Stand-in for the Tencent (QQ/WeChat) SDK: no app to share to or sign in with is present. Only the members the program calls, written from its callers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class Tencent {
    public static Tencent createInstance(String arg0, DataProviderFactory arg1) {
        return new Tencent();
    }
    public Object isSessionValid() {
        return null;
    }
    public void login(Activity arg0, String arg1, IUiListener arg2) {}
    public void logout(DataProviderFactory arg0) {}
    public static void onActivityResultData(int arg0, int arg1, Intent arg2, IUiListener arg3) {}
}
