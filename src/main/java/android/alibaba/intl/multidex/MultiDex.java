package android.alibaba.intl.multidex;

import android.content.Context;

/**
 * Loads the application's secondary dex files; hands on to AndroidX MultiDex, which does nothing
 * where the platform loads them itself.
 */
public class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
        androidx.multidex.MultiDex.install(context);
    }
}
