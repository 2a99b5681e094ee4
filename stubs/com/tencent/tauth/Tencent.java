// Stand-in for the outside library com.tencent.tauth (not served by a registry): only the members the program calls, written from its callers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

public class Tencent {
    public Object isSessionValid() {
        return null;
    }
    public void login(Activity arg0, String arg1, IUiListener arg2) {}
    public static void onActivityResultData(int arg0, int arg1, Intent arg2, IUiListener arg3) {}
}
