package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The layouts of the IM screens of this package, by their resource names.
 */
public final class LayoutRes {

    public static final int view_pull_footer = R.layout.view_pull_footer;
    public static final int view_pull_head = R.layout.view_pull_head;

    private LayoutRes() {
    }
}
