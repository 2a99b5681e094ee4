/*
 * Adds long-press detection to the card view, active only when a long-click listener is set. A
 * touch down starts a 500 ms timer, and a significant move or any other action cancels it. When
 * the timer fires, the card is marked long-pressed, the listener runs and haptic feedback plays.
 * From then on the card intercepts and consumes the rest of the gesture, so its children do not
 * also act on it.
 */
package com.alibaba.im.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

import com.alibaba.hermes.im.util.TouchEventUtils;

public class ChatFreeBlockCardView extends FreeBlockCardView {

    /**
     * Delay in milliseconds before a held touch counts as a long press.
     */
    private static final int LONG_PRESS_THRESHOLD = 500;
    private float mTouchInitX, mTouchInitY;

    private final Handler mLongPressHandler = new Handler(Looper.getMainLooper());
    private boolean mIsLongPress = false;
    private boolean mHasDetachedFromWindow = false;
    /**
     * Runs on the main looper after the delay. It does nothing if the view was detached in the
     * meantime or if the activity has reported that the current touch is not down.
     */
    private final Runnable mLongPressRunnable = () -> {
        if (!mIsActivityDispatchTouchNotDown && !mHasDetachedFromWindow) {
            mIsLongPress = true;
            OnCardLongClickListener longClickListener = getOnCardLongClickListener();
            if (longClickListener != null) longClickListener.onCardLongClick(this);
            vibratorOnLongClick();
        }
    };

    /**
     * This field is static, so one value set through notifyActivityDispatchTouchNotDown applies to
     * every instance.
     */
    private static boolean mIsActivityDispatchTouchNotDown;

    public ChatFreeBlockCardView(Context context) {
        this(context, null);
    }

    public ChatFreeBlockCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatFreeBlockCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void notifyActivityDispatchTouchNotDown(boolean isNotDown) {
        mIsActivityDispatchTouchNotDown = isNotDown;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHasDetachedFromWindow = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHasDetachedFromWindow = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no long-click listener, the view behaves like its parent class and posts no timer.
        if (getOnCardLongClickListener() == null) return super.onInterceptTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The flag is reset for each new gesture, so an earlier long press does not keep
                // blocking touches.
                mIsLongPress = false;
                mTouchInitX = event.getX();
                mTouchInitY = event.getY();
                mLongPressHandler.postDelayed(mLongPressRunnable,LONG_PRESS_THRESHOLD);
                break;
            case MotionEvent.ACTION_MOVE:
                if (TouchEventUtils.isSignificantMove(getContext(), event, mTouchInitX, mTouchInitY)) {
                    mLongPressHandler.removeCallbacks(mLongPressRunnable);
                }
                break;
            default:
                // UP, CANCEL and any other action cancel the pending timer, so a press released
                // before 500 ms never fires.
                mLongPressHandler.removeCallbacks(mLongPressRunnable);
                break;
        }
        // Once a long press has happened, returning true takes the remaining events away from the
        // children, which receive a CANCEL under Android's dispatch rules.
        return mIsLongPress || super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is consumed so that the parent class's click handling does not also run for a
        // gesture that was already a long press.
        if (mIsLongPress) return true;
        return super.onTouchEvent(event);
    }

    private void vibratorOnLongClick() {
        // Any error from haptic feedback is ignored, so it cannot break the long-press callback.
        try  {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        } catch (Throwable ignored) {
        }
    }
}
