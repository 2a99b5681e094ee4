/*
 * Catches uncaught exceptions process-wide: construction installs the instance as the default
 * handler and keeps the handler it replaced. Each crash then passes through the ignore rules, a
 * persisted crash marker, report building and finally the earlier handler. The report combines the
 * thread name, the activity tracked by the lifecycle callbacks, the user nick, the stack, fields
 * from caught listeners and, optionally, every thread's stack. Send listeners may suppress the
 * report by its type before it is logged. The nested class keeps a per-run exit marker in shared
 * preferences; the constructor reads and resets it, and a crash overwrites it.
 */
package com.alibaba.motu.crashreporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.motu.crashreporter.ignores.UncaughtExceptionIgnore;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The uncaught-exception handler of the crash reporter: lets the ignore rules let an exception go;
 * otherwise builds a report with the listeners' fields, lets the send listeners see it, writes it to
 * the log (the report's "sending") and passes the exception on to the handler that was there before.
 */
class CatcherManager implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "MotuCrashReporter";

    /** The exit type of the previous run. */
    final CrashApi mCrashApi;

    /**
     * Copy-on-write lists let rules and listeners be added from any thread while a crashing thread
     * iterates a snapshot, without ConcurrentModificationException.
     */
    final List<UncaughtExceptionIgnore> ignores = new CopyOnWriteArrayList<>();
    final List<IUTCrashCaughtListener> caughtListeners = new CopyOnWriteArrayList<>();
    final List<ICrashReportSendListener> sendListeners = new CopyOnWriteArrayList<>();

    private final ReporterConfigure configure;
    /**
     * Stack strings already reported in this process, consulted only with de-duplication on;
     * guarded by its own monitor because several threads can crash at once, and never emptied.
     */
    private final Set<String> reported = new HashSet<>();
    private final Thread.UncaughtExceptionHandler previous;
    /**
     * Volatile because setters and lifecycle callbacks write these fields on threads other than
     * the crashing one that reads them.
     */
    private volatile String userNick;
    private volatile String resumedActivity;

    /**
     * A second instance would chain in front of the first, so both would report;
     * MotuCrashReporter.enable constructs one only when none is held.
     */
    CatcherManager(Context context, ReporterConfigure configure) {
        // A null configure becomes defaults, where every flag is false: no de-duplication and no
        // all-thread dump.
        this.configure = configure == null ? new ReporterConfigure() : configure;
        // Built before the handler is installed, so the previous run's exit type is read and reset
        // before this run can crash.
        this.mCrashApi = new CrashApi(context);
        // Read before replacing it; reading afterwards would return this instance, and the chain
        // would call itself without end.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    void addUncaughtExceptionIgnore(UncaughtExceptionIgnore ignore) {
        if (ignore != null) {
            ignores.add(ignore);
        }
    }

    void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    /** Follows the resumed activity, which goes into the reports. */
    void watch(Application application) {
        // Each call registers another callback, and only resume and pause matter. Resuming A
        // stores its class name and pausing A clears it, so a crash between A's pause and B's
        // resume reports background.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The first rule that returns true ends handling: no crash marker, no report, and the
        // earlier handler is not called.
        for (UncaughtExceptionIgnore ignore : ignores) {
            try {
                if (ignore.uncaughtExceptionIgnore(thread, throwable)) {
                    Log.w(TAG, "let go by " + ignore.getName() + " on thread " + thread.getName(), throwable);
                    return;
                }
            } catch (Throwable e) {
                // a failing rule lets nothing go
            }
        }
        // Marked before the report is built, so the marker is written even if reporting fails or
        // the earlier handler ends the process.
        mCrashApi.recordCrash();
        // Failures while reporting, including exceptions thrown by send listeners, are caught so
        // the earlier handler still runs.
        try {
            report(thread, throwable);
        } catch (Throwable e) {
            Log.e(TAG, "report failed", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    private void report(Thread thread, Throwable throwable) {
        // The full trace text, message included, is the de-duplication key, so the same exception
        // with a different message counts as new.
        String stack = Log.getStackTraceString(throwable);
        if (configure.enableDeduplication) {
            synchronized (reported) {
                // A duplicate stops here, before listeners or logging run; the crash marker and
                // the earlier handler still run in uncaughtException.
                if (!reported.add(stack)) {
                    return;
                }
            }
        }
        StringBuilder content = new StringBuilder();
        content.append("thread: ").append(thread.getName()).append('\n');
        content.append(resumedActivity == null ? "noActivity:background" : "activity:" + resumedActivity).append('\n');
        if (userNick != null) {
            content.append("user: ").append(userNick).append('\n');
        }
        content.append(stack);
        // Each listener's map adds one key: value line after the stack; a null map adds nothing,
        // and a failing listener is logged and skipped.
        for (IUTCrashCaughtListener listener : caughtListeners) {
            try {
                Map<String, Object> fields = listener.onCrashCaught(thread, throwable);
                if (fields != null) {
                    for (Map.Entry<String, Object> field : fields.entrySet()) {
                        content.append('\n').append(field.getKey()).append(": ").append(field.getValue());
                    }
                }
            } catch (Throwable e) {
                Log.w(TAG, "crash listener failed", e);
            }
        }
        if (configure.enableDumpAllThread) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                content.append("\n\"").append(entry.getKey().getName()).append('"');
                for (StackTraceElement element : entry.getValue()) {
                    content.append("\n    at ").append(element);
                }
            }
        }
        CrashReport report = new CrashReport("java", content.toString());
        // Listeners run in insertion order and share one report, so a later listener sees a type
        // set by an earlier one.
        for (ICrashReportSendListener listener : sendListeners) {
            listener.beforeSend(report);
        }
        // Only the exact type ignore suppresses the log line; a null type still counts as sent.
        boolean sent = !"ignore".equals(report.mReportType);
        if (sent) {
            Log.e(TAG, "crash report\n" + report.getReportContent());
        }
        // afterSend runs for every listener even when the report was suppressed, and then gets
        // false.
        for (ICrashReportSendListener listener : sendListeners) {
            listener.afterSend(sent, report);
        }
    }

    /** Keeps whether the last run ended in a crash (exit type 2) or not (1). */
    static final class CrashApi {

        private static final String PREFS = "motu_crash_reporter";
        private static final String KEY = "last_exit_type";

        private final SharedPreferences prefs;
        private final int lastExitType;

        /**
         * Reads the stored type, 1 when none was ever written, then stores 1 so this run counts as
         * clean until recordCrash. For example, a crash stores 2; on the next start
         * getLastExitType returns 2 and the stored value is back to 1.
         */
        CrashApi(Context context) {
            prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            lastExitType = prefs.getInt(KEY, 1);
            prefs.edit().putInt(KEY, 1).apply();
        }

        int getLastExitType() {
            return lastExitType;
        }

        void recordCrash() {
            // commit writes synchronously, unlike the apply in the constructor, because the
            // process may end right after this call.
            prefs.edit().putInt(KEY, 2).commit();
        }
    }
}
