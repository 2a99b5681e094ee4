package com.alibaba.icbu.app.seller.app;

import android.content.Context;
import android.nirvana.core.bus.route.Router;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.alibaba.icbu.alisupplier.coreplugin.remote.ipc.MainProcessService;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

import de.greenrobot.event.EventBus;

/**
 * MainApp as a new process starts it. Robolectric keeps static fields from test to test, so the global
 * route befores that each start adds to the Router singleton are cleared first, as a fresh process has
 * none (robolectric.properties makes this every test's Application); the message bus has no events
 * waiting for the main thread; no boot task group is running; no sign-in forms are set; the login
 * workflow engine works with this Application; no window of an earlier test waits for a traversal;
 * the crash reporter has no listeners of earlier starts; and the program may not end the test run's
 * process.
 */
public class FreshProcessMainApp extends MainApp {

    /** The window registries of earlier tests, whose windows Robolectric leaves in place. */
    private static final List<WeakReference<Object>> EARLIER_WINDOWS = new ArrayList<>();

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

    /**
     * Binding MCService or MainProcessService gets the binder its onBind hands out, as the system gives
     * it; without this Robolectric hands over a plain Binder or none, and the program's first call
     * through it fails (in whichever later test the connection arrives, or in Messenger.send).
     */
    @Override
    public void onCreate() {
        // a new process is not bound to the message-centre service yet
        unbindMessageCentre();
        bindsGet(com.alibaba.icbu.alisupplier.mc.service.MCService.class,
                com.alibaba.icbu.alisupplier.mc.MCServerScheduler.getInstance().getMCRemoteApiDispatcher());
        // the web and plug-in pages' fast-IPC client binds the main-process service by its class
        bindsGet(MainProcessService.class, org.robolectric.Robolectric.buildService(MainProcessService.class).create()
                .get().onBind(new android.content.Intent(this, MainProcessService.class)));
        super.onCreate();
        // the boot's SyncInitWorkflowTask hands the login workflow engine AppContext's Application,
        // which Robolectric keeps from the first test; a new process's engine works with this one
        DefaultWrokflowEngine.getInstance().init(this);
    }

    /**
     * A bind of the service's own intent gets this binder; for its own intent alone, as a test may set
     * the binder that other binds get.
     */
    private void bindsGet(Class<?> service, android.os.IBinder binder) {
        android.content.Intent intent = new android.content.Intent(this, service);
        org.robolectric.Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), binder);
    }

    /** Forgets the message-centre channel's binding, so that its next bind binds again. */
    public static void unbindMessageCentre() {
        try {
            Field bound = com.alibaba.icbu.alisupplier.mc.MCChannelClientProxy.class.getDeclaredField("serverApi");
            bound.setAccessible(true);
            bound.set(com.alibaba.icbu.alisupplier.mc.MCChannelClientProxy.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        try {
            Field befores = Router.class.getDeclaredField("mGlobalBeforeList");
            befores.setAccessible(true);
            befores.set(Router.getInstance(), null);
            noMainThreadEventsWaiting();
            noTraversalsWaiting();
            noCrashListenersOfEarlierStarts();
            // nor boot task groups running (an earlier test's may have been left waiting)
            Field running = com.alibaba.icbu.alisupplier.boot.launcher.TaskGroup.class.getDeclaredField("sRunning");
            running.setAccessible(true);
            ((java.util.Set<?>) running.get(null)).clear();
            // no sign-in page has set the sign-in forms yet
            AliUserLogin.setLoginAppreanceExtions(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.attachBaseContext(base);
    }

    /**
     * A window whose view changed schedules a traversal: it posts a sync barrier on the main looper,
     * keeps its token and marks the traversal scheduled. Robolectric drops the main looper's messages,
     * the barrier and the frame callback when a test ends and counts barrier tokens from 0 again, but an
     * earlier test's window (left open, or reached by a later event) still thinks its traversal
     * pending: it schedules none again, and when it is closed in a later test it removes its old token,
     * which names that test's own barrier or none ("The specified message queue synchronization barrier
     * token has not been posted or has already been removed" at that test's next layout pass).
     */
    private static void noTraversalsWaiting() throws ReflectiveOperationException {
        Class<?> registry = Class.forName("android.view.WindowManagerGlobal");
        Field roots = registry.getDeclaredField("mRoots");
        roots.setAccessible(true);
        Class<?> window = Class.forName("android.view.ViewRootImpl");
        Field scheduled = window.getDeclaredField("mTraversalScheduled");
        scheduled.setAccessible(true);
        Field thread = window.getDeclaredField("mThread");
        thread.setAccessible(true);
        Object current = registry.getMethod("getInstance").invoke(null);
        for (int i = EARLIER_WINDOWS.size() - 1; i >= 0; i--) {
            Object windows = EARLIER_WINDOWS.get(i).get();
            if (windows == null) {
                EARLIER_WINDOWS.remove(i);
                continue;
            }
            if (windows == current) {
                continue;
            }
            for (Object root : (List<?>) roots.get(windows)) {
                // the main looper's messages are the ones dropped
                if (thread.get(root) == android.os.Looper.getMainLooper().getThread()) {
                    scheduled.setBoolean(root, false);
                }
            }
        }
        if (EARLIER_WINDOWS.isEmpty() || EARLIER_WINDOWS.get(EARLIER_WINDOWS.size() - 1).get() != current) {
            EARLIER_WINDOWS.add(new WeakReference<>(current));
        }
    }

    /**
     * The crash reporter's catcher is installed once in the JVM, and each start adds its listeners to
     * it; on a crash an earlier test's listeners would each run their crash handling (after repeated
     * crashes, the logout of every account and a "qn_logout" broadcast) in this test, one for each
     * start before it. A new process has only its own.
     */
    private static void noCrashListenersOfEarlierStarts() throws ReflectiveOperationException {
        Field catcher = com.alibaba.motu.crashreporter.CrashReporter.class.getDeclaredField("mCatcherManager");
        catcher.setAccessible(true);
        Object manager = catcher.get(com.alibaba.motu.crashreporter.CrashReporter.getInstance());
        if (manager == null) {
            return;
        }
        for (String name : new String[] {"ignores", "caughtListeners", "sendListeners"}) {
            Field listeners = manager.getClass().getDeclaredField(name);
            listeners.setAccessible(true);
            ((List<?>) listeners.get(manager)).clear();
        }
    }

    /**
     * The message bus hands events posted off the main thread to it one Handler message at a time,
     * and posts no new message while it thinks one is pending. Robolectric drops the main looper's
     * messages when a test ends, so one dropped there would stop every later test's main-thread
     * events; the earlier test's waiting events are dropped with it, as a new process has none.
     */
    private static void noMainThreadEventsWaiting() throws ReflectiveOperationException {
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        posterField.setAccessible(true);
        Object poster = posterField.get(EventBus.getDefault());
        Field queueField = poster.getClass().getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(poster);
        Method poll = queue.getClass().getDeclaredMethod("poll");
        poll.setAccessible(true);
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        synchronized (poster) {
            while (poll.invoke(queue) != null) {
                // an earlier test's event
            }
            active.set(poster, false);
        }
    }
}
