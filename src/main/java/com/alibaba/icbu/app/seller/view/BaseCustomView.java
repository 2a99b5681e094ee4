package com.alibaba.icbu.app.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The compound view of the support module with a shortcut for looking up text views in the
 * inflated content.
 */
public abstract class BaseCustomView extends android.alibaba.support.base.view.BaseCustomView {

    public BaseCustomView(Context context) {
        super(context);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected TextView findTextView(int id) {
        return (TextView) innerView.findViewById(id);
    }
}
