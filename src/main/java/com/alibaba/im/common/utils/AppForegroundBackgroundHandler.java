/*
 * Runs submitted tasks either on one dedicated background looper thread or inline on the caller's
 * thread, chosen by an AB switch at each call. The instance is a lazily created singleton, so
 * every caller shares one queue, and tasks queued there run one at a time in post order. A counter
 * logs how many queued tasks have not started yet.
 */
package com.alibaba.im.common.utils;

import android.alibaba.support.util.LogUtil;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.openatm.util.ImAbUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * app前后台切换 handler
 */
public class AppForegroundBackgroundHandler {
    private static final String TAG = "AppForegroundBackgroundHandler";

    private Handler handler;

    /**
     * Raised when a task is queued and lowered when it starts, so the logged value is the backlog,
     * e.g. 3 posts with none started logs 1, 2, 3.
     */
    private AtomicInteger mMessageCount = new AtomicInteger(0);

    public static class SingletonHolder {
        private static final AppForegroundBackgroundHandler INSTANCE = new AppForegroundBackgroundHandler();

        private SingletonHolder() {}
    }

    /**
     * Runs once, through the holder class, and starts the thread before asking for its looper so
     * the Handler has a live queue; the thread is not quit anywhere here.
     */
    private AppForegroundBackgroundHandler() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static AppForegroundBackgroundHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // The switch is read on every call, so if it flips, earlier queued tasks may still be
        // waiting while later ones run inline.
        if (ImAbUtils.shouldAsyncAppForegroundBackgroundHandler()) {
            LogUtil.d(TAG, "run in handler thread");
            LogUtil.d(TAG, String.valueOf(mMessageCount.incrementAndGet()));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, String.valueOf(mMessageCount.decrementAndGet()));
                    runnable.run();
                }
            });
        } else {
            LogUtil.d(TAG, "run in current thread");
            runnable.run();
        }
    }
}
