/*
 * A text view whose width is capped at the smaller of 60% of the screen width and the screen width
 * minus fixed margins, with the cap computed once at construction. After each layout, and once the
 * message queue goes idle after each non-null text change, it sets its layout-params width to the
 * measured text width plus padding, or to the cap if the text is wider.
 */
package com.alibaba.alimeeting.uisdk.detail.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.alimeeting.uisdk.utils.AMUIContextEx;

public class AMUIMeetingEntryTextView extends AppCompatTextView {
    private static final String TAG = "AutoLayoutTextView";
    /**
     * Cap in pixels, from the screen width at construction time; it is not recomputed on rotation.
     */
    private int mMaxLayoutWidth = 0;

    public AMUIMeetingEntryTextView(Context context) {
        this(context, null);
    }

    public AMUIMeetingEntryTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMUIMeetingEntryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int minHorizonPadding = AMUIContextEx.toPx(36,context);
        int screenErrorPadding = AMUIContextEx.toPx(16,context);
        int diff = AMUIContextEx.toPx(8,context);
        int maxWidth = (int)(screenWidth * 0.6F);
        // Example: on a 1000-pixel screen, if the three toPx results are 90, 40 and 20, the margin
        // bound is 1000 - 80 - 20 - 90 = 810, so the 600 from 60% wins.
        maxWidth = Math.min(screenWidth - screenErrorPadding * 2 - diff - minHorizonPadding, maxWidth);
        mMaxLayoutWidth = maxWidth;
        setMaxWidth(mMaxLayoutWidth);
    }

    @Override
    public void setMaxWidth(int maxpixels) {
        // Any requested value is ignored and the stored cap is applied, so XML or callers cannot
        // widen the view.
        super.setMaxWidth(mMaxLayoutWidth);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkLayoutSize();
    }

    @Override
    public void setText(CharSequence text, final TextView.BufferType type) {
        super.setText(text, type);
        if (text != null) {
            // The handler returns false, so it runs once when the queue next goes idle, after
            // pending work such as the layout for the new text.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {

                    checkLayoutSize();

                    return false;
                }
            });
        }
    }

    private void checkLayoutSize() {
        String tipText = getText().toString();
        Paint paint = getPaint();

        float textWidth = paint.measureText(tipText);

        // Example: with a cap of 600, a text width of 700 gives 600; a text width of 300 with 10
        // pixels of padding on each side gives 320.
        if (textWidth >= mMaxLayoutWidth) {
            getLayoutParams().width = mMaxLayoutWidth;
        } else {
            getLayoutParams().width = (int) (textWidth + getPaddingStart() + getPaddingEnd());
        }


    }
}
