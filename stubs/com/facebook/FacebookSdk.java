// Stand-in for the Facebook SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    /** Keeps the application context that getApplicationContext hands back. */
    public static void a(Context arg0) {
        if (arg0 != null) {
            applicationContext = arg0.getApplicationContext() != null ? arg0.getApplicationContext() : arg0;
        }
    }

    /** The application context given to a(Context) or sdkInitialize; null before either. */
    public static Context getApplicationContext() {
        return applicationContext;
    }
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    /** Nothing to set up in the stand-in: marks the SDK ready and tells the callback at once. */
    public static void sdkInitialize(Context arg0, FacebookSdk.InitializeCallback arg1) {
        a(arg0);
        initialized = true;
        if (arg1 != null) {
            arg1.onInitialized();
        }
    }

    public interface InitializeCallback {
        void onInitialized();
    }
}
