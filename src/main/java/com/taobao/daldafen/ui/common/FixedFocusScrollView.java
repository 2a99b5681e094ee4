/*
 * A ScrollView that returns an empty list whenever the focus system asks it for focusable
 * descendants, in any direction. The three constructors only pass their arguments on to
 * ScrollView, so the view works from XML and from code.
 */
package com.taobao.daldafen.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

// Reports no focusable views, so nothing inside takes focus.
public class FixedFocusScrollView extends ScrollView {
    public FixedFocusScrollView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedFocusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedFocusScrollView(Context context) {
        super(context);
    }

    /**
     * A new list is built on each call, so a caller that adds views to it changes nothing held by
     * this view.
     */
    @Override
    public ArrayList<View> getFocusables(int direction) {
        return new ArrayList<View>();
    }

}
