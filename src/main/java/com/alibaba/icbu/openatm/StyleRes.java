package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The styles of the IM screens of this package, by their resource names.
 */
public final class StyleRes {

    public static final int atm_tribe_profile_bulletin = R.style.atm_tribe_profile_bulletin;

    private StyleRes() {
    }
}
