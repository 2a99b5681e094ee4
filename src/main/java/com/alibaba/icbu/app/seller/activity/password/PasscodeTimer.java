/*
 * Tracks whether the app has gone to the background by polling SystemUtil.isAppBackRun every 30
 * seconds on one scheduled thread. The first poll that sees the app in the background stores the
 * current uptime in AppConfig.AppToBackgroundTime, and the next poll that sees it in front resets
 * that field to Long.MAX_VALUE. The class is a lazily created singleton. stopTimer shuts its
 * executor down and clears the instance, so the next getInstance builds a fresh executor.
 */
package com.alibaba.icbu.app.seller.activity.password;

import android.os.SystemClock;

import com.alibaba.icbu.app.seller.util.SystemUtil;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PasscodeTimer {
    private final static String TAG = PasscodeTimer.class.getSimpleName();
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Guards against scheduling a second polling task on the same executor.
     */
    private boolean isStarted = false;
    public static PasscodeTimer instance = null;

    private PasscodeTimer() {
        scheduledExecutorService = Executors.newScheduledThreadPool(1);

    }

    public static PasscodeTimer getInstance() {
        if (instance == null) {
            instance = new PasscodeTimer();
        }
        return instance;
    }

    /**
     * 启动定时器
     */
    public void startTimer() {
        if (isStarted)
            return;
        isStarted = true;
        Logger.d(TAG,"Passcode start working...");
        // The first check runs one second after starting, then every 30 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (SystemUtil.isAppBackRun()) {
                    Logger.d(TAG,"app is back");
                    // Long.MAX_VALUE means the app is in front, so only the first background poll
                    // records a time and later polls keep it.
                    if (AppConfig.AppToBackgroundTime == Long.MAX_VALUE) {
                        Logger.d(TAG,"Passcode set background to true!!");
                        AppConfig.AppToBackgroundTime = SystemClock.uptimeMillis();
                    }
                } else {
                    Logger.d(TAG,"app is front");
                    if (AppConfig.AppToBackgroundTime != Long.MAX_VALUE) {
                        Logger.d(TAG,"Passcode set background to false!!");
                        AppConfig.AppToBackgroundTime = Long.MAX_VALUE;
                    }
                }
            }
        }, 1, 30, TimeUnit.SECONDS);
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        Logger.d(TAG,"Passcode stop working...");
        scheduledExecutorService.shutdownNow();


        isStarted = false;
        // A shut-down executor cannot take new tasks, so the instance is dropped and a later
        // getInstance creates a new one.
        instance = null;
    }

}
