/*
 * Stand-in for the Weex script engine: a plain replacement that lets the program's code run; written
 * from what its callers use.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The vertical scroll view of a Weex scroller.
 */
public class WXScrollView extends ScrollView {
    public WXScrollView(Context context) {
        super(context);
    }
}
