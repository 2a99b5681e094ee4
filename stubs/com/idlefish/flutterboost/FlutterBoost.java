/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    private static FlutterBoost sInstance;
    public static FlutterBoost instance() {
        if (sInstance == null) {
            sInstance = new FlutterBoost();
        }
        return sInstance;
    }

    public Activity currentActivity() {
        return null;
    }

    /** The page on top; no Flutter page is shown by this stand-in, so none. */
    public <T> T getTopContainer() {
        return null;
    }

    public FlutterEngine getEngine() {
        return null;
    }

    private final FlutterBoostPlugin plugin = new FlutterBoostPlugin();

    public FlutterBoostPlugin getPlugin() {
        return plugin;
    }

    public void init(Platform p0) {
    }

    public FlutterEngine engineProvider() {
        return null;
    }

    public interface BoostLifecycleListener {
    }

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private FlutterBoostDelegate delegate;

    /** No Flutter engine runs here: the delegate is kept, and the start callback is never made. */
    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback,
                      FlutterBoostSetupOptions options) {
        this.delegate = delegate;
    }

    public static class ConfigBuilder {
        public static final int IMMEDIATELY = 1;

        public ConfigBuilder(Application p0, INativeRouter p1) {
        }

        public Object isDebug(boolean p0) {
            return null;
        }
    }
}
