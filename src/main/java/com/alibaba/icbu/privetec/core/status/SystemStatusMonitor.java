/*
 * Turns activity start and stop callbacks into app-wide foreground and background events by
 * counting activities between onActivityStarted and onActivityStopped. initLifecycleMonitor must
 * be called with the Application before any event is counted, and listeners live in a static list
 * shared by the whole process.
 */
package com.alibaba.icbu.privetec.core.status;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class SystemStatusMonitor {

    private static List<OnAppLifeStatusListener> sAppLifeStatusListeners = new ArrayList<>();
    /**
     * Number of started but not yet stopped activities; only the transitions 0 to 1 and 1 to 0
     * notify listeners.
     */
    private static int sForegroundActivities = 0;

    public interface OnAppLifeStatusListener {
        void onSwitchToForeground();

        void onSwitchToBackground();
    }

    public static void addAppLifeStatusListener(OnAppLifeStatusListener listener) {
        sAppLifeStatusListeners.add(listener);
    }

    public static void removeLifeStatusListener(OnAppLifeStatusListener listener) {
        sAppLifeStatusListeners.remove(listener);
    }

    /**
     * Each call registers another callback object, so calling it twice would count every start and
     * stop twice.
     */
    public static void initLifecycleMonitor(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // E.g. A starts (count 1, foreground event), B starts (2, no event), A stops (1),
                // B stops (0, background event).
                sForegroundActivities++;
                if (sForegroundActivities == 1) {
                    for (OnAppLifeStatusListener appLifeStatusListener:
                            sAppLifeStatusListeners) {
                        appLifeStatusListener.onSwitchToForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                sForegroundActivities--;
                if (sForegroundActivities == 0) {
                    // Only this path catches ConcurrentModificationException: if a listener
                    // changes the list mid-loop, the rest are skipped and the trace printed; the
                    // foreground loop has no such catch.
                    try {
                        for (OnAppLifeStatusListener appLifeStatusListener:
                                sAppLifeStatusListeners) {
                            appLifeStatusListener.onSwitchToBackground();
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }
}
