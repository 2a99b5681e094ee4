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

    public Object getTopContainer() {
        return null;
    }

    public FlutterEngine getEngine() {
        return null;
    }

    public Object getPlugin() {
        return null;
    }

    public void init(Platform p0) {
    }

    public FlutterEngine engineProvider() {
        return null;
    }

    public interface BoostLifecycleListener {
    }

    public interface Callback {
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
