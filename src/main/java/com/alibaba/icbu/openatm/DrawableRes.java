package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The drawables of the IM screens of this package, by their resource names.
 */
public final class DrawableRes {

    public static final int selected = R.drawable.selected;
    public static final int unselected = R.drawable.unselected;
    public static final int binded_icon = R.drawable.binded_icon;

    private DrawableRes() {
    }
}
