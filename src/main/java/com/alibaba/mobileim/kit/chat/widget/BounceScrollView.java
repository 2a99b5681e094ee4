/*
 * Follows each gesture from down to up and counts it as a tap when the finger never strayed past
 * the system touch slop on either axis. Scrolling itself stays with ScrollView.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/** A scroll view that tells its listener of a tap (a touch that ends without scrolling). */
public class BounceScrollView extends ScrollView {
    /**
     * May be null; a tap is then still tracked but not reported.
     */
    private ScrollViewListener mListener;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceScrollView setScrollViewListener(ScrollViewListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Reset at each down, so a scroll in one gesture does not block the tap in the
                // next.
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Either axis alone is enough. With a slop of 16 px, a move of 10 px across and 20
                // px down marks the gesture as moved, and it stays moved until the next down.
                if (Math.abs(ev.getX() - mDownX) > slop || Math.abs(ev.getY() - mDownY) > slop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved && mListener != null) {
                    mListener.onShortOrLongClick();
                }
                break;
            default:
                break;
        }
        // Always passes the event on, so the view still scrolls even when a tap was reported.
        return super.onTouchEvent(ev);
    }

    public interface ScrollViewListener {
        void onShortOrLongClick();
    }
}
