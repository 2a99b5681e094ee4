package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The hold-to-talk button of the reply bar. A CustomDraw set on it draws over the button after its
 * own drawing.
 */
public class RecordButton extends Button {

    /**
     * Draws over the record button after the button itself is drawn.
     */
    public interface CustomDraw {
        void onCustomDrawRecordButton(Canvas canvas, RecordButton button);
    }

    private CustomDraw mCustomDraw;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCustomDraw(CustomDraw customDraw) {
        mCustomDraw = customDraw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCustomDraw != null) {
            mCustomDraw.onCustomDrawRecordButton(canvas, this);
        }
    }
}
