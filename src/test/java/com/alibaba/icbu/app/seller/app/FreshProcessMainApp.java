package com.alibaba.icbu.app.seller.app;

import android.content.Context;
import android.nirvana.core.bus.route.Router;

import java.lang.reflect.Field;

/**
 * MainApp as a new process starts it. Robolectric keeps static fields from test to test, so the global
 * route befores that each start adds to the Router singleton are cleared first, as a fresh process has
 * none (robolectric.properties makes this every test's Application); and the program may not end the
 * test run's process.
 */
public class FreshProcessMainApp extends MainApp {

    static {
        // The program ends its own process on some broadcasts (Utils.killSelf on "qn_logout"); under
        // Robolectric that process is the test run's, so only the test runner itself may exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                throw new SecurityException("the program's process is the test run's: it does not exit here");
            }
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        try {
            Field befores = Router.class.getDeclaredField("mGlobalBeforeList");
            befores.setAccessible(true);
            befores.set(Router.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.attachBaseContext(base);
    }
}
