/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage.compat): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.stage.compat;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Makes compositors through the program's factory com.taobao.tixel.stage.compat.ConfiguredCompositors,
 * reached by name so that this stand-in does not depend on it; tracks the current compositor.
 * Without the factory no compositor is made (null).
 */
public class Compositors {
    private static final String FACTORY = "com.taobao.tixel.stage.compat.ConfiguredCompositors";

    private static ConfiguredCompositor sCurrent;

    public static synchronized ConfiguredCompositor createCompositor(Context context, int configurationProfile) {
        Object compositor;
        try {
            Method create = Class.forName(FACTORY).getMethod("createCompositor", Context.class, int.class);
            compositor = create.invoke(null, context, configurationProfile);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            android.util.Log.w("Compositors", "no compositor factory", e);
            compositor = null;
        }
        sCurrent = compositor instanceof ConfiguredCompositor ? (ConfiguredCompositor) compositor : null;
        return sCurrent;
    }

    public static synchronized void onCompositorReleased(ConfiguredCompositor compositor) {
        if (sCurrent == compositor) {
            sCurrent = null;
        }
    }

    /** The compositor made last and not yet released. */
    public static synchronized ConfiguredCompositor a() {
        return sCurrent;
    }
}
