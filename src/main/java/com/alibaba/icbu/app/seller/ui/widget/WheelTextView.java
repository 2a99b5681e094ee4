/*
 * Text view whose setTextSize(float) reads the size as scaled pixels and writes the pixel result
 * straight into its paint.
 */
package com.alibaba.icbu.app.seller.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class WheelTextView extends TextView {
    public WheelTextView(Context context) {
        super(context);
    }

    public WheelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTextSize(float size) {
        Context c = getContext();
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        // For example, 16 sp at a scaled density of 2.0 gives 32 px.
        size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, r.getDisplayMetrics());
        // An unchanged size does nothing, and a changed one only redraws, and only once a layout
        // exists.
        if (size != getPaint().getTextSize()) {
            getPaint().setTextSize(size);
            if (getLayout() != null) {
                invalidate();
            }
        }
    }
}
