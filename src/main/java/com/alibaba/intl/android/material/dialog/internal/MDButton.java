package com.alibaba.intl.android.material.dialog.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An action button (positive, negative or neutral) of a MaterialDialog.
 */
public class MDButton extends TextView {

    public MDButton(Context context) {
        super(context);
    }

    public MDButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
