package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The layout resources of the IM screens of this package, by their resource names.
 */
public final class LayoutIds {
    public static final int atm_profile = R.layout.atm_profile;

    private LayoutIds() {
    }
    public static final int atm_tab_main = R.layout.atm_tab_main;
}
