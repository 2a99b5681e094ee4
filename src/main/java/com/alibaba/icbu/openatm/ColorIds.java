package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The color resources of the IM screens of this package, by their resource names.
 */
public final class ColorIds {
    public static final int url_color = R.color.url_color;

    private ColorIds() {
    }
}
