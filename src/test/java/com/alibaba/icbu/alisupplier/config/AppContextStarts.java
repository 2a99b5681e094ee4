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
 * What the program starts through AppContext's context (or SourcingBase's application). Robolectric keeps statics, so that context may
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
        // AppContext's context, SourcingBase's application and this test's Application may each be
        // another test's: the first of their instrumentations that has a start answers.
        Context[] contexts = {AppContext.getInstance().getContext(),
                com.alibaba.android.sourcingbase.SourcingBase.getInstance().getApplicationContext(),
                org.robolectric.RuntimeEnvironment.getApplication()};
        try {
            java.util.Set<Instrumentation> asked = new java.util.HashSet<>();
            for (Context context : contexts) {
                Context base = context;
                while (base instanceof ContextWrapper) {
                    base = ((ContextWrapper) base).getBaseContext();
                }
                if (base == null) {
                    continue;
                }
                Field thread = base.getClass().getDeclaredField("mMainThread");
                thread.setAccessible(true);
                Instrumentation instrumentation = ((ActivityThread) thread.get(base)).getInstrumentation();
                if (!asked.add(instrumentation)) {
                    continue;
                }
                Method method = ShadowInstrumentation.class.getDeclaredMethod(name);
                method.setAccessible(true);
                Object started = method.invoke(Shadow.extract(instrumentation));
                if (started != null) {
                    return started;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
