/*
 * Stand-in for the Dinamic card engine (com.taobao.android.dinamic.view): a timer that runs a task on the
 * main thread every interval (ms) from start() until stop(); written from what its callers use.
 */
package com.taobao.android.dinamic.view;

import android.os.Handler;
import android.os.Looper;

public class HandlerTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final Runnable task;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            task.run();
            if (running) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, interval);
            }
        }
    };

    public HandlerTimer(long interval, Runnable task) {
        this.interval = interval;
        this.task = task;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
