package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The colours of the IM screens of this package, by their resource names.
 */
public final class ColorRes {

    public static final int badge_bg_color = R.color.badge_bg_color;
    public static final int url_color = R.color.url_color;
    public static final int white = R.color.white;

    private ColorRes() {
    }
}
