/*
 * Shifts the whole drawing of the text view right so that a left compound drawable, its padding
 * and the text sit centred as one block. Without a left drawable, or when the block does not fit,
 * it draws as usual.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that centres its left drawable and its text together, as one group.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float groupWidth = textWidth + left.getBounds().width() + getCompoundDrawablePadding();
            // Half the free content width; for example, width 300, padding 10 and 10, and a group
            // of 180 gives a shift of 50.
            float shift = (getWidth() - getPaddingLeft() - getPaddingRight() - groupWidth) / 2;
            // A group wider than the content gives a negative or zero shift, and drawing falls
            // back to the default layout.
            if (shift > 0) {
                // save and restore keep the translation from affecting later drawing on the same
                // canvas.
                canvas.save();
                canvas.translate(shift, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
