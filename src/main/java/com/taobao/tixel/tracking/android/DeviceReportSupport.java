/*
 * Sends a device report at most once per key for each build stamp. The stamp last sent for a key
 * is kept in private shared preferences, and a report whose stamp matches is skipped without being
 * built. Otherwise it is built and sent on an AsyncTask, and the stamp is stored only after the
 * send returns, so a failure retries on the next call.
 */
package com.taobao.tixel.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.taobao.taopai.tracking.Tracker;

import java.util.Objects;
import java.util.concurrent.Callable;

public class DeviceReportSupport {

    private static final String SHARED_PREFERENCES_PATH = "tixel-device-report";

    public static void sendReportIfChangedAsync(
            final Context context,
            final Tracker tracker,
            final String key,
            final Callable<String> creator
    ) {
        // Uses the OS incremental build as the version, so these reports resend after a system
        // update.
        sendReportIfChangedAsync(
                context,
                tracker,
                key,
                Build.VERSION.INCREMENTAL,
                creator
        );
    }

    public static void sendReportIfChangedAsync(
            final Context context,
            final Tracker tracker,
            final String key,
            final String version,
            final Callable<String> creator
    ) {

        final SharedPreferences sp = context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_PATH,
                Context.MODE_PRIVATE
        );

        final String oldValue = sp.getString(key, null);
        // The stamp joins a fixed library tag and the version, so a change to either one triggers
        // a resend. A key never sent reads as null and always differs.
        final String newValue = "6.20.3.13-live-icbu1" + "|" + version;

        if (Objects.equals(oldValue, newValue)) {
            return;
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... aVoid) {
                try {
                    String value = creator.call();
                    tracker.sendDeviceReport(key, value);
                    sp.edit().putString(key, newValue).apply();
                } catch (Throwable e) {
                    // A failure in building or sending is forwarded to the tracker and leaves the
                    // old stamp in place.
                    tracker.sendError(e);
                }

                return null;
            }
        }.execute();
    }
}
