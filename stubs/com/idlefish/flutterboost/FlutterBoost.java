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
        void beforeCreateEngine();

        void onEngineCreated();

        void onPluginsRegistered();

        void onEngineDestroy();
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

    /** The settings of the host; no Flutter engine runs in this build, so they are only kept. */
    public static class ConfigBuilder {
        public static final int IMMEDIATELY = 1;

        private final Platform platform = new Platform();

        public ConfigBuilder(Application application, INativeRouter router) {
            platform.application = application;
            platform.router = router;
        }

        public ConfigBuilder isDebug(boolean debug) {
            platform.debug = debug;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            platform.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(io.flutter.embedding.android.FlutterView.RenderMode renderMode) {
            platform.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener listener) {
            platform.lifecycleListener = listener;
            return this;
        }

        public Platform build() {
            return platform;
        }
    }
}
