package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The layouts of the IM screens of this package, by their resource names.
 */
public final class LayoutRes {

    public static final int atm_tribe_bulletin = R.layout.atm_tribe_bulletin;
    public static final int view_pull_footer = R.layout.view_pull_footer;
    public static final int view_pull_head = R.layout.view_pull_head;
    public static final int atm_add_contact_send_validation = R.layout.atm_add_contact_send_validation;
    /** The page of AtmTradeFocusActivity; the app's own "terms" layout holds a hybrid web view. */
    public static final int terms = R.layout.atm_terms;
    public static final int atm_account_search = R.layout.atm_account_search;
    public static final int atm_status = R.layout.atm_status;
    public static final int atm_set = R.layout.atm_set;
    public static final int atm_img_preview = R.layout.atm_img_preview;

    private LayoutRes() {
    }
}
