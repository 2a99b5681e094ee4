package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The drawables of the IM screens of this package, by their resource names.
 */
public final class DrawableRes {

    public static final int selected = R.drawable.selected;
    public static final int unselected = R.drawable.unselected;
    public static final int binded_icon = R.drawable.binded_icon;
    public static final int online_dot = R.drawable.online_dot;
    public static final int hide_dot = R.drawable.hide_dot;
    public static final int offline_dot = R.drawable.offline_dot;

    private DrawableRes() {
    }
    public static final int atm_tab_contact_nm = R.drawable.atm_tab_contact_nm;
}
