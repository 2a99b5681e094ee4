// Stand-in for the Facebook SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void a(Context arg0) {}
    public static Object getApplicationContext() {
        return null;
    }
    public static Object isInitialized() {
        return null;
    }
    public static void sdkInitialize(Context arg0, FacebookSdk.InitializeCallback arg1) {}

    public interface InitializeCallback {
        void onInitialized();
    }
}
