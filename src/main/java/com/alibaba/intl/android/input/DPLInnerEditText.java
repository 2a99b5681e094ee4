/*
 * Shows an optional label line above an edit text's content. setInnerLabelEditText adds one line
 * of the 12sp label paint to the top padding. onDraw paints the label in that added band. The
 * first call records the original top padding, so turning the label on and off returns to it
 * instead of adding space each time.
 */
package com.alibaba.intl.android.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The edit text inside the design-library input fields. With an inner label on, it draws the
 * label in small type above the text, inside its own top padding.
 */
public class DPLInnerEditText extends AppCompatEditText {

    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mLabelText;
    private boolean mInnerLabel;
    /**
     * -1 means not yet recorded; it is captured once on the first setInnerLabelEditText call, so
     * padding changed later by other code is not picked up.
     */
    private int mBaseTopPadding = -1;

    public DPLInnerEditText(Context context) {
        super(context);
        init();
    }

    public DPLInnerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DPLInnerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mLabelPaint.setColor(0xFF666666);
    }

    public void setLabelText(CharSequence labelText) {
        mLabelText = labelText;
        invalidate();
    }

    public void setInnerLabelEditText(boolean innerLabel) {
        if (mBaseTopPadding < 0) {
            mBaseTopPadding = getPaddingTop();
        }
        mInnerLabel = innerLabel;
        // The label's font spacing is rounded up, e.g. 15.3 px adds 16 px above the recorded
        // padding; turning the label off restores exactly the recorded value.
        int top = innerLabel ? mBaseTopPadding + (int) Math.ceil(mLabelPaint.getFontSpacing()) : mBaseTopPadding;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mInnerLabel && !TextUtils.isEmpty(mLabelText)) {
            // The baseline sits one ascent below the original padding, inside the added band;
            // adding the scroll offsets keeps the label fixed in the view while the text scrolls.
            float y = Math.max(mBaseTopPadding, 0) - mLabelPaint.ascent() + getScrollY();
            canvas.drawText(mLabelText, 0, mLabelText.length(), getPaddingLeft() + getScrollX(), y, mLabelPaint);
        }
    }
}
