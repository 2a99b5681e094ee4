/*
 * A RadioButton used as a tab that adds no behaviour of its own.
 */
package com.alibaba.icbu.app.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TabButton extends RadioButton {

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        // Both shorter constructors end here, passing -1 as the default style attribute.
        this(context, attrs, -1);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
