// Stand-in for Play Core (dynamic feature delivery): no module can be downloaded; requests fail. Only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall;

import android.content.Context;

public class SplitInstallManagerFactory {
    private static SplitInstallManager sInstance;

    public static synchronized SplitInstallManager create(Context context) {
        if (sInstance == null) {
            sInstance = new SplitInstallManager();
        }
        return sInstance;
    }
}
