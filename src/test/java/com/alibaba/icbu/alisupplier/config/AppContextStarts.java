package com.alibaba.icbu.alisupplier.config;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * What the program starts through AppContext's context. Robolectric keeps statics, so that context may
 * be an earlier test's Application, whose ContextImpl starts through its own ActivityThread's
 * instrumentation, not this test's. (Broadcasts go to this test's: shadowOf(app).getBroadcastIntents().)
 */
public final class AppContextStarts {

    private AppContextStarts() {
    }

    public static Intent nextActivity() {
        return (Intent) call("getNextStartedActivity");
    }

    public static Intent nextService() {
        return (Intent) call("getNextStartedService");
    }

    private static Object call(String name) {
        try {
            Context base = AppContext.getInstance().getContext();
            while (base instanceof ContextWrapper) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            Field thread = base.getClass().getDeclaredField("mMainThread");
            thread.setAccessible(true);
            Instrumentation instrumentation = ((ActivityThread) thread.get(base)).getInstrumentation();
            Method method = ShadowInstrumentation.class.getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(Shadow.extract(instrumentation));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
