/*
 * Shows a countdown by rewriting a template text. setEndTime anchors a deadline to the
 * elapsed-realtime clock, and while the view is attached and its window visible a one-second
 * HandlerTimer calls updateCountDownText. Each update replaces placeHolderText inside originText
 * with the remaining time as HH:MM:SS, or switches to finishText once time runs out. It hands the
 * result to the OnTextChangeListener rather than setting it on the view, so nothing is shown until
 * a listener is set.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.android.dinamic.view.HandlerTimer;
import com.taobao.android.dinamicx.view.DXNativeTextView;

public class DXCountDownView extends DXNativeTextView {

    private boolean isAttached;
    private HandlerTimer timer;

    /**
     * Deadline on the SystemClock.elapsedRealtime scale; 0 means no countdown was set, so the
     * timer is never started.
     */
    private long endTime;
    private int remainSeconds;

    private String finishText;
    private String placeHolderText;
    private CharSequence originText;

    public DXCountDownView(Context context) {
        super(context);
    }

    public DXCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DXCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnTextChangeListener onTextChangeListener;

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public void setOriginText(CharSequence originText) {
        this.originText = originText;
    }

    public void setPlaceHolderText(String placeHolderText) {
        this.placeHolderText = placeHolderText;
    }

    /**
     * Clamps negatives to zero and pads each part to two digits, without wrapping hours: 3725
     * gives 01:02:05 and 360000 gives 100:00:00.
     */
    public String formatTime(int totalSecond) {
        if (totalSecond < 0) {
            totalSecond = 0;
        }

        int hour = totalSecond / 3600;
        int minute = (totalSecond % 3600) / 60;
        int second = totalSecond % 60;

        StringBuilder sb = new StringBuilder();

        sb.append(hour < 10 ? "0" : "").append(hour).append(":").append(minute < 10 ? "0" : "").append(minute)
                .append(":").append(second < 10 ? "0" : "").append(second);

        return sb.toString();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        updateCountDownText();
        if (endTime > 0 && SystemClock.elapsedRealtime() < endTime) {
            startTimer();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        stopTimer();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateCountDownText();
        if (visibility == View.VISIBLE
                && endTime > 0 && SystemClock.elapsedRealtime() < endTime) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    /**
     * The argument is read as an absolute wall-clock time in epoch seconds: a value 90 s ahead of
     * now gives a delay of 90000 ms, and a past value clamps to 0, which means already finished.
     * Moving to the elapsed-realtime scale keeps later wall-clock changes from shifting the
     * deadline.
     */
    public void setEndTime(int remainSeconds) {
        long delay = Math.max(remainSeconds * 1000L - System.currentTimeMillis(), 0);
        this.endTime = SystemClock.elapsedRealtime() + delay;
    }

    public void startTimer() {
        if (timer == null) {
            // Created once and reused, ticking every 1000 ms into updateCountDownText.
            timer = new HandlerTimer(1000, this::updateCountDownText);
        }
        timer.start();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    public void updateCountDownText() {
        if (isAttached && onTextChangeListener != null) {
            long current = SystemClock.elapsedRealtime();
            // Rounds up so a partial second still counts: 1500 ms left gives 2.
            remainSeconds = (int) (Math.ceil((double) (endTime - current) / 1000));

            // With no finishText, the placeholder branch still runs at zero, and formatTime shows
            // 00:00:00.
            if (remainSeconds <= 0 && !TextUtils.isEmpty(finishText)) {
                onTextChangeListener.onTextChanged(finishText);
            } else if (!TextUtils.isEmpty(originText) && !TextUtils.isEmpty(placeHolderText)) {
                String timeStr = formatTime(remainSeconds);
                String newText = originText.toString().replace(placeHolderText, timeStr);
                onTextChangeListener.onTextChanged(newText);
            }

            if (remainSeconds <= 0) {
                stopTimer();
            }
        }
    }
}
