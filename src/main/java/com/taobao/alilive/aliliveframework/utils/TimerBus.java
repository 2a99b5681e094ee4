/*
 * Shares one countdown timer across listeners. getInstance lazily creates the singleton, and
 * registerListener starts the timer on first use. Each one-second tick passes a running
 * millisecond clock to every registered listener. Removing the last listener tears the instance
 * down, so the next getInstance builds a fresh one.
 */
package com.taobao.alilive.aliliveframework.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class TimerBus {
    private TimerListener currentListener;
    private long mCurrentTime;
    private ArrayList<TimerListener> mListeners = new ArrayList<>();
    private static TimerBus mTimerBus;
    private Iterator<TimerListener> iterator;
    // Ticks every second and restarts itself when the 5-minute countdown runs out.
    private TCountDownTimer timer = new TCountDownTimer(300000, 1000) {
        @Override
        public void onTick(long j) {
            // The clock advances a fixed 1000 per tick from the wall-clock value taken at start,
            // for example T+1000 then T+2000, instead of re-reading the time.
            TimerBus.this.mCurrentTime = TimerBus.this.mCurrentTime + 1000;
            if (TimerBus.this.mListeners.isEmpty()) {
                TimerBus.this.timer.cancel();
                return;
            }
            TimerBus.this.iterator = TimerBus.this.mListeners.iterator();
            while (TimerBus.this.iterator.hasNext()) {
                TimerBus.this.currentListener = TimerBus.this.iterator.next();
                if (TimerBus.this.currentListener != null) {
                    TimerBus.this.currentListener.onTick(TimerBus.this.mCurrentTime);
                }
            }
            TimerBus.this.iterator = null;
            TimerBus.this.currentListener = null;
        }

        @Override
        public void onFinish() {
            // Resynchronises the clock with wall time before each restart of the countdown.
            TimerBus.this.mCurrentTime = System.currentTimeMillis();
            TimerBus.this.timer.start();
        }
    };

    private void destroy() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.mListeners.clear();
        mTimerBus = null;
    }

    public static TimerBus getInstance() {
        if (mTimerBus == null) {
            mTimerBus = new TimerBus();
        }
        return mTimerBus;
    }

    public void registerListener(TimerListener timerListener) {
        if (timerListener != null) {
            // Only the first registration on an idle countdown seeds the clock and starts the
            // timer; later registrations join the running schedule.
            if (!this.timer.isStart) {
                this.mCurrentTime = System.currentTimeMillis();
                this.timer.start();
            }
            if (this.mListeners != null && !this.mListeners.contains(timerListener)) {
                this.mListeners.add(timerListener);
            }
        }
    }

    public void unRegisterListener(TimerListener timerListener) {
        if (timerListener != null && this.mListeners != null && this.mListeners.contains(timerListener)) {
            // When a listener unregisters itself from inside its own onTick, it is removed through
            // the live iterator, which avoids a ConcurrentModificationException.
            if (this.iterator != null && this.currentListener == timerListener) {
                this.iterator.remove();
            } else {
                this.mListeners.remove(timerListener);
            }
            // Removing the last listener cancels the timer and clears the singleton.
            if (this.mListeners.size() == 0) {
                destroy();
            }
        }
    }

    public interface TimerListener {
        void onTick(long j);
    }
}
