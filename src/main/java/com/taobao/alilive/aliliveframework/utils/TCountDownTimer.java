/*
 * Wraps an Android CountDownTimer and forwards its ticks and its finish to the subclass. The start
 * and cancel methods hold this object's lock and set isStart before they touch the inner timer.
 * The inner onFinish clears isStart before it calls the subclass, so the subclass's onFinish sees
 * the countdown as stopped.
 */
package com.taobao.alilive.aliliveframework.utils;

import android.os.CountDownTimer;

/**
 * A countdown of millisInFuture that calls onTick every countDownInterval and onFinish at the end;
 * isStart tells whether it is running.
 */
public abstract class TCountDownTimer {

    public boolean isStart = false;

    private final CountDownTimer mTimer;

    public TCountDownTimer(long millisInFuture, long countDownInterval) {
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                TCountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Cleared before the subclass callback runs, so code inside onFinish already reads
                // isStart as false.
                isStart = false;
                TCountDownTimer.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized void start() {
        isStart = true;
        mTimer.start();
    }

    public synchronized void cancel() {
        isStart = false;
        mTimer.cancel();
    }
}
