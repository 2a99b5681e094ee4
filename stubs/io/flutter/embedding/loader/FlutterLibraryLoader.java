/*
 * Stand-in for the Flutter engine (io.flutter.embedding.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.flutter.embedding.loader;

import com.idlefish.flutterboost.FlutterBoostSetupOptions;

public class FlutterLibraryLoader {
    private FlutterBoostSetupOptions mSetupOptions;
    private static FlutterLibraryLoader sInstance;

    public static FlutterLibraryLoader getInstance() {
        if (sInstance == null) {
            sInstance = new FlutterLibraryLoader();
        }
        return sInstance;
    }

    private io.flutter.embedding.engine.loader.FlutterLoader flutterLoader;

    public void setFlutterLoader(io.flutter.embedding.engine.loader.FlutterLoader loader) {
        this.flutterLoader = loader;
    }

    public void setSetupOptions(FlutterBoostSetupOptions p0) {
        this.mSetupOptions = p0;
    }
}
