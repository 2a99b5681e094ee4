/*
 * Shows a running count-up timer. It keeps elapsed time in the hour, minute and second fields of a
 * Calendar and posts a runnable every second that displays the value and then adds one second. The
 * display is mm:ss while the hour field is 0 and hh:mm:ss after that. startTick resets the count,
 * and startTick(long) can start from an offset. pauseTextChange stops updating the text while
 * counting goes on, and stopTick or detaching from the window removes the pending tick.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TypefaceTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TicketTextView extends TypefaceTextView {

    /**
     * Keeps its date and AM/PM half from the moment of construction. Only HOUR, MINUTE and SECOND
     * are reset, so those fields hold the elapsed time.
     */
    private Calendar mCalendar;

    private SimpleDateFormat mShortSdf;
    private SimpleDateFormat mLongSdf;

    /**
     * When false, the runnable still advances the count but leaves the text as it is.
     */
    private boolean needSetText = true;

    /**
     * Both calendars clear HOUR, MINUTE and SECOND on the counter's date, so the difference is the
     * ticked seconds. This holds within one day and one AM/PM half, since HOUR is the 12-hour
     * field. Milliseconds are not cleared, and the division truncates.
     */
    public long getTickSecond() {
        // Cloned so that clearing the fields does not reset the running counter.
        Calendar calendar = (Calendar) mCalendar.clone();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date start = calendar.getTime();
        Date end = mCalendar.getTime();
        long diff = end.getTime() - start.getTime();
        return diff / 1000;
    }

    public TicketTextView(Context context) {
        super(context);

        // Every constructor must set these three fields, because the runnable and resumeTextChange
        // read them.
        mCalendar = Calendar.getInstance();
        mShortSdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        mLongSdf = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
    }

    /**
     * Attaching does not restart ticking. After a detach, startTick has to be called again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes the pending tick so the view stops reposting itself once it is off the window.
        removeCallbacks(mTickRunnable);
    }

    public TicketTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mCalendar = Calendar.getInstance();
        mShortSdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        mLongSdf = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
    }

    public TicketTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCalendar = Calendar.getInstance();
        mShortSdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        mLongSdf = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
    }

    /**
     * Shows the current count at once, so the text catches up without waiting for the next tick.
     */
    public void resumeTextChange() {
        needSetText = true;

        Date calendarTime = mCalendar.getTime();
        // Uses the same format choice as the runnable. For example, 0 h 5 m 7 s shows "05:07", and
        // 1 h 2 m 3 s shows "01:02:03".
        if (mCalendar.get(Calendar.HOUR) == 0) {
            if (needSetText) {
                setText(mShortSdf.format(calendarTime));
            }
        } else {
            if (needSetText) {
                setText(mLongSdf.format(calendarTime));
            }
        }
    }

    /**
     * Counting continues while paused, and the next tick or resumeTextChange shows the real
     * elapsed time.
     */
    public void pauseTextChange() {
        needSetText = false;
    }

    /**
     * Keeps the current count; either startTick overload resets it later.
     */
    public void stopTick() {
        removeCallbacks(mTickRunnable);
    }

    /**
     * Resets to zero, and the first text, "00:00", appears one second later. Each call starts a
     * new chain of ticks, so a running timer should be stopped first.
     */
    public void startTick() {
        mCalendar.set(Calendar.HOUR, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        postDelayed(mTickRunnable, 1000);
    }

    /**
     * initTick is in seconds and is added to a zero count. The value is shown at once because
     * run() is called directly. For example, 75 shows "01:15" now and "01:16" a second later.
     */
    public void startTick(long initTick) {

        mCalendar.set(Calendar.HOUR, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);

        Date test = mCalendar.getTime();

        test = new Date(test.getTime() + initTick * 1000);
        mCalendar.setTime(test);

        mTickRunnable.run();
    }

    /**
     * Displays the count before adding a second, so the text always shows the count as it stood
     * when this tick began. Reposting itself makes a one-second loop that only removeCallbacks
     * ends.
     */
    private Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            Date calendarTime = mCalendar.getTime();
            if (mCalendar.get(Calendar.HOUR) == 0) {
                if (needSetText) {
                    setText(mShortSdf.format(calendarTime));
                }
            } else {
                if (needSetText) {
                    setText(mLongSdf.format(calendarTime));
                }
            }
            mCalendar.add(Calendar.SECOND, 1);
            postDelayed(mTickRunnable, 1000);
        }
    };

}
