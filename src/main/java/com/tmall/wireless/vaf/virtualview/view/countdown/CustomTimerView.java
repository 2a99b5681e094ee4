/*
 * Shows a countdown to an absolute wall-clock time as day, hour, minute and second blocks, and
 * hides itself when the countdown runs out. The timer is created only by getTimer, and its
 * runnable calls updateCountDownViewTime on each tick. That method derives the remaining time from
 * setFutureTime's value and the current clock, then splits it into two-digit fields. Attach,
 * detach, window visibility and screen-off or unlock broadcasts start and stop the timer. All of
 * them do nothing for the timer until getTimer has been called once.
 */
package com.tmall.wireless.vaf.virtualview.view.countdown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.tmall.wireless.vaf.virtualview.view.text.RoundTextView;

public class CustomTimerView extends LinearLayout {

    /**
     * Millisecond sizes of each unit, used by updateCountDownViewTime to split the remaining time
     * into fields.
     */
    private static final int ONE_DAY_MILLIS = 86400000;

    private static final int ONE_HOUR_MILLIS = 3600000;

    private static final int ONE_MINUTE_MILLIS = 60000;

    private static final int ONE_SECOND_MILLIS = 1000;

    /**
     * Joins a tens digit and a units digit with no separator, so 0 and 7 become "07".
     */
    private static final String TIME_FORMAT = "%d%d";

    private HandlerTimer mTimer;

    /**
     * Target moment in epoch milliseconds, compared against System.currentTimeMillis; zero or
     * negative means no target is set.
     */
    private long mFutureTime;

    private TextView mColonFirst;

    private TextView mColonSecond;

    private RoundTextView mDayText;

    private TextView mDayMarginView;

    private RoundTextView mHourText;

    private RoundTextView mMinuteText;

    private RoundTextView mSecondText;

    private OnCountDownListener mCountDownListener;

    /**
     * Set and cleared by the attach and detach callbacks; timer ticks refresh the display only
     * while it is true.
     */
    private boolean isAttached;

    /**
     * Stops ticking when the screen turns off. On unlock, it resumes only if the view is actually
     * shown, since the countdown may be sitting in a hidden hierarchy.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mTimer == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mTimer.stop();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isShown()) {
                    mTimer.start();
                } else {
                    mTimer.stop();
                }
            }
        }
    };

    /**
     * Takes the digits separately, so the output always has two characters for single-digit
     * inputs.
     */
    private String formatTime(int tensValue, int unitsValue) {
        return String.format(TIME_FORMAT, tensValue, unitsValue);
    }

    /**
     * Inflates the layout into this LinearLayout and caches the digit blocks, the day spacer and
     * the two colons; every setter below assumes these lookups succeeded.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.countdown_timer_view, this);
        mDayText = (RoundTextView) findViewById(R.id.tv_days);
        mHourText = (RoundTextView) findViewById(R.id.tv_hours);
        mMinuteText = (RoundTextView) findViewById(R.id.tv_minutes);
        mSecondText = (RoundTextView) findViewById(R.id.tv_seconds);

        mDayMarginView = (TextView) findViewById(R.id.day_margin_view);
        mColonFirst = (TextView) findViewById(R.id.tv_colon1);
        mColonSecond = (TextView) findViewById(R.id.tv_colon2);


    }


    public CustomTimerView(Context context) {
        this(context, null);
    }

    public CustomTimerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns -1 when no target is set; otherwise it returns the milliseconds left, which go
     * negative once the target has passed.
     */
    public long getLastTime() {
        if (mFutureTime <= 0) {
            return -1;
        } else {
            return mFutureTime - System.currentTimeMillis();
        }
    }

    /**
     * Creates the timer lazily on first call and returns the same instance afterward. Until this
     * runs, mTimer stays null and the lifecycle callbacks cannot start anything.
     */
    public HandlerTimer getTimer() {
        if (mTimer == null) {
            mTimer = new HandlerTimer(1000, new Runnable() {
                @Override
                public void run() {
                    if (isAttached) {
                        updateCountDownViewTime();
                    }
                }
            });
        }
        return mTimer;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // Restarts the timer only if it already exists and the view itself is VISIBLE.
        if (mTimer != null && getVisibility() == VISIBLE) {
            mTimer.start();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on every attach and balanced by the unregister in onDetachedFromWindow.
        getContext().registerReceiver(mReceiver, filter);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        if (mTimer != null) {
            mTimer.stop();
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException on
        // Android; it is swallowed here so detach always completes.
        try {
            if (mReceiver != null) {
                getContext().unregisterReceiver(mReceiver);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mTimer == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            mTimer.start();
        } else {
            mTimer.stop();
        }
    }

    /**
     * A zero or negative argument leaves that size unchanged. Hour, minute and second blocks
     * always share one width and one height.
     */
    public void setBlockAttr(int dayWidth, int dayHeight, int dayMarginWidth, int hmsWidth, int hmsHeight, int colonWidth) {
        if (dayWidth > 0) {
            mDayText.setWidth(dayWidth);
        }
        if (dayHeight > 0) {
            mDayText.setHeight(dayHeight);
        }
        if (dayMarginWidth > 0) {
            mDayMarginView.setWidth(dayMarginWidth);
        }
        if (hmsWidth > 0) {
            mHourText.setWidth(hmsWidth);
            mMinuteText.setWidth(hmsWidth);
            mSecondText.setWidth(hmsWidth);
        }
        if (hmsHeight > 0) {
            mHourText.setHeight(hmsHeight);
            mMinuteText.setHeight(hmsHeight);
            mSecondText.setHeight(hmsHeight);
        }
        if (colonWidth > 0) {
            mColonFirst.setWidth(colonWidth);
            mColonSecond.setWidth(colonWidth);
        }
    }

    /**
     * An empty or null text falls back to the timer_colon string resource. The size is always
     * applied in pixels, and a colour of 0 is treated as unset.
     */
    public void setColonStyle(String text, int colonSize, int colorColon) {
        if (TextUtils.isEmpty(text)) {
            text = getResources().getString(R.string.timer_colon);
        }

        mColonFirst.setText(text);
        mColonFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, colonSize);
        if (colorColon != 0) {
            mColonFirst.setTextColor(colorColon);
        }

        mColonSecond.setText(text);
        mColonSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, colonSize);
        if (colorColon != 0) {
            mColonSecond.setTextColor(colorColon);
        }
    }

    /**
     * Corner and background are always applied, while text size applies only when positive and
     * colour only when non-zero. The hour, minute and second setters follow the same rules.
     */
    public void setDayTextStyle(int textSize, int textColor, int backgroundColor, int corner) {
        mDayText.setCornerRaduis(corner);
        mDayText.setBackgroundColor(backgroundColor);
        if (textSize > 0) {
            mDayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != 0) {
            mDayText.setTextColor(textColor);
        }

    }

    public void setHourTextStyle(int textSize, int textColor, int backgroundColor, int corner) {
        mHourText.setCornerRaduis(corner);
        mHourText.setBackgroundColor(backgroundColor);
        if (textSize > 0) {
            mHourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != 0) {
            mHourText.setTextColor(textColor);
        }

    }

    public void setMinTextStyle(int textSize, int textColor, int backgroundColor, int corner) {
        mMinuteText.setCornerRaduis(corner);
        mMinuteText.setBackgroundColor(backgroundColor);
        if (textSize > 0) {
            mMinuteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != 0) {
            mMinuteText.setTextColor(textColor);
        }

    }

    public void setSecTextStyle(int textSize, int textColor, int backgroundColor, int corner) {
        mSecondText.setCornerRaduis(corner);
        mSecondText.setBackgroundColor(backgroundColor);
        if (textSize > 0) {
            mSecondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != 0) {
            mSecondText.setTextColor(textColor);
        }

    }

    /**
     * Example: 90061000 ms left splits into days 1, hours 3661000/3600000 = 1, minutes 61000/60000
     * = 1 and seconds 1000/1000 = 1, shown as 01 01 01 01.
     */
    public void updateCountDownViewTime() {
        long lastTime = getLastTime();
        long days = 0, hours = 0, minutes = 0, seconds = 0;


        // With 1000 ms or less left, or with no target (-1), every field stays zero and the end
        // branch below runs.
        if (lastTime > ONE_SECOND_MILLIS) {
            days = lastTime / ONE_DAY_MILLIS;
            hours = lastTime % ONE_DAY_MILLIS / ONE_HOUR_MILLIS;
            minutes = lastTime % ONE_HOUR_MILLIS / ONE_MINUTE_MILLIS;
            seconds = lastTime % ONE_MINUTE_MILLIS / ONE_SECOND_MILLIS;
        }


        // The end state is reached when all fields are zero or days exceed 99, the most two digits
        // can show. It stops the timer, hides this view while keeping its space, and notifies the
        // listener.
        if (days > 99 || hours > 24 || minutes > 60 || seconds > 60 || (days == 0
                && hours == 0 && minutes == 0 && seconds == 0)) {
            if (mTimer != null) {
                mTimer.stop();
            }
            setVisibility(View.INVISIBLE);
            if (mCountDownListener != null) {
                mCountDownListener.onEnd();
            }
        } else {
            int daysTens = (int) (days / 10);
            int dayUnits = (int) (days % 10);
            int hoursTens = (int) (hours / 10);
            int hoursUnits = (int) (hours % 10);
            int minutesTens = (int) (minutes / 10);
            int minutesUnits = (int) (minutes % 10);
            int secondsTens = (int) (seconds / 10);
            int secondsUnits = (int) (seconds % 10);

            // The day block and its spacer are removed from the layout when under one day remains,
            // so the display starts at hours.
            if (days <= 0) {
                mDayText.setVisibility(GONE);
                mDayMarginView.setVisibility(GONE);
            } else {
                mDayText.setVisibility(VISIBLE);
                mDayMarginView.setVisibility(VISIBLE);
                mDayText.setText(formatTime(daysTens, dayUnits));
            }
            mHourText.setText(formatTime(hoursTens, hoursUnits));
            mMinuteText.setText(formatTime(minutesTens, minutesUnits));
            mSecondText.setText(formatTime(secondsTens, secondsUnits));
        }
    }

    public void setCountDownListener(OnCountDownListener countDownListener) {
        this.mCountDownListener = countDownListener;
    }

    /**
     * Only stores the target and does not refresh the display; the next tick or an explicit
     * updateCountDownViewTime call shows it.
     */
    public void setFutureTime(long futureTime) {
        this.mFutureTime = futureTime;
    }
}
