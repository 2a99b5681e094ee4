// Stand-in for the Facebook SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void a(Context arg0) {}
    public static Object getApplicationContext() {
        return null;
    }
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    /** Nothing to set up in the stand-in: marks the SDK ready and tells the callback at once. */
    public static void sdkInitialize(Context arg0, FacebookSdk.InitializeCallback arg1) {
        initialized = true;
        if (arg1 != null) {
            arg1.onInitialized();
        }
    }

    public interface InitializeCallback {
        void onInitialized();
    }
}
