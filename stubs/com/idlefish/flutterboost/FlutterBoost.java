/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.idlefish.flutterboost;

import android.app.Application;
import com.idlefish.flutterboost.interfaces.INativeRouter;

public class FlutterBoost {
    public static Object instance() {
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
    }
}
