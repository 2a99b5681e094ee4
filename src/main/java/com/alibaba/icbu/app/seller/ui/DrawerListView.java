package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of the seller conversation screen: the IM DrawerListView (rows with buttons, pull to
 * refresh) under the seller package, where the seller layouts name it.
 */
public class DrawerListView extends com.alibaba.icbu.openatm.activity.ui.DrawerListView {

    public DrawerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
