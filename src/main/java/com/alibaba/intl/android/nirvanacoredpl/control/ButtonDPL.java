/*
 * Custom button that maps attributes from its own styleable onto a fixed set of backgrounds, text
 * colors, text size, optional auto-sizing and a default minimum height. Both inflation
 * constructors run init after the superclass has applied the standard attributes, so the look
 * chosen here replaces any background or text color given through normal XML attributes. The
 * one-argument constructor passes null attributes. Text sizing, auto-size and minimum height are
 * handed to DPLAttributeUtil.
 */
package com.alibaba.intl.android.nirvanacoredpl.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.icbu.app.seller.R;

public class ButtonDPL extends AppCompatButton {
    public ButtonDPL(Context context) {
        this(context, null);
    }

    public ButtonDPL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ButtonDPL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr){

        // Reads the custom attributes with defStyleAttr as the default style and no default style
        // resource. The finally block recycles the array even if one of the style calls throws.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.ButtonDPL,
                defStyleAttr, 0);

        try {
            int dplType = a.getInteger(R.styleable.ButtonDPL_dpl_type, 0);
            dealStyle(context, dplType );

            // A text size type of 0 with no explicit pixel size falls through to the array lookup,
            // so entry 0 of the size array is applied.
            int textSizeType = a.getInteger(R.styleable.ButtonDPL_dpl_textSize, 0);
            int autoSize = R.styleable.ButtonDPL_dpl_isAutoSizeText;
            // Auto-size is touched only when the attribute is present. An explicit false leaves
            // the view unchanged.
            if (a.hasValue(autoSize)) {
                boolean auto = a.getBoolean(autoSize, false);
                DPLAttributeUtil.dealDplTextAutoSize(getContext(), this, auto);
            }
            DPLAttributeUtil.dealDplTextSize(context, this, textSizeType);
            // The standard minimum height is used only when the layout gives no android:minHeight
            // or gives zero.
            DPLAttributeUtil.dealDplButtonMinHeight(context, attrs, this, getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s9));
            // Turns off the platform's upper-case transformation of the label.
            setAllCaps(false);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * Maps the type value to one background and text color pair. Values outside 0 to 3 change
     * nothing and leave the superclass look. Type 3 also drops elevation and uses a ripple
     * background.
     */
    private void dealStyle(Context context, int style) {
        switch (style) {
            case 3:
                setElevation(0);
                setBackgroundResource(R.drawable.ripple);
                setTextColor(getResources().getColorStateList(R.color.selector_button_text_color_second_primary));
                break;
            case 2:
                setBackgroundResource(R.drawable.button_common_gray);
                setTextColor(getResources().getColorStateList(R.color.selector_button_text_color_gray));
                break;
            case 1:
                setBackgroundResource(R.drawable.button_common_secondary_primary);
                setTextColor(getResources().getColorStateList(R.color.selector_button_text_color_second_primary));
                break;
            case 0:
                setBackgroundResource(R.drawable.button_common_primary);
                setTextColor(getResources().getColorStateList(R.color.selector_button_text_color));
                break;

        }
    }
}
