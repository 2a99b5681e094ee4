package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The dimensions of the IM screens of this package, by their resource names.
 */
public final class DimenRes {

    public static final int common_unit_margin = R.dimen.common_unit_margin;

    private DimenRes() {
    }
}
