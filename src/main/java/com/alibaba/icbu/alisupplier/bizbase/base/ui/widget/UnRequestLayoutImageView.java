package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose image changes don't ask for a new layout pass, for list rows that swap a
 * check mark of a fixed size.
 */
public class UnRequestLayoutImageView extends AppCompatImageView {

    private boolean blockLayout;

    public UnRequestLayoutImageView(Context context) {
        super(context);
    }

    public UnRequestLayoutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnRequestLayoutImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        blockLayout = true;
        try {
            super.setImageDrawable(drawable);
        } finally {
            blockLayout = false;
        }
    }

    @Override
    public void requestLayout() {
        if (!blockLayout) {
            super.requestLayout();
        }
    }
}
