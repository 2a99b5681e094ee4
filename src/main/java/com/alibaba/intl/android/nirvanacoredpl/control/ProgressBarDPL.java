/*
 * Progress bar that, in every constructor, tints its indeterminate drawable with the design color
 * state list after the superclass has initialised. init receives the attributes and style argument
 * but does not read them.
 */
package com.alibaba.intl.android.nirvanacoredpl.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

public class ProgressBarDPL extends ProgressBar {

    public ProgressBarDPL(@NonNull Context context) {
        super(context);
        init(context,null,0);
    }

    public ProgressBarDPL(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public ProgressBarDPL(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        // Runs after super, so it replaces any indeterminate tint given in XML.
        setIndeterminateTintList(getResources().getColorStateList(R.color.dpl_colorPrimaryControl));
    }
}
