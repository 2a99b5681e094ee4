/*
 * Copies the ids of the app's R.drawable resources into fields of the same names, so the IM
 * screens of this package refer to them through DrawableIds instead of the app's R class.
 */
package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The drawable resources of the IM screens of this package, by their resource names.
 */
public final class DrawableIds {
    /**
     * Each field holds the id of the drawable of the same name, so renaming a resource breaks this
     * class at compile time.
     */
    public static final int accept_request = R.drawable.accept_request;
    public static final int add_blacklist = R.drawable.add_blacklist;
    public static final int add_friend = R.drawable.add_friend;
    public static final int ignore_request = R.drawable.ignore_request;
    public static final int messages = R.drawable.messages;
    public static final int remove_blacklist = R.drawable.remove_blacklist;

    private DrawableIds() {
    }
    /**
     * Tab icons come in pairs that share a stem, one ending nm and one ending se. DrawableRes also
     * holds atm_tab_contact_nm, copied from the same resource.
     */
    public static final int atm_tab_conversation_nm = R.drawable.atm_tab_conversation_nm;
    public static final int atm_tab_conversation_se = R.drawable.atm_tab_conversation_se;
    public static final int atm_tab_contact_nm = R.drawable.atm_tab_contact_nm;
    public static final int atm_tab_contact_se = R.drawable.atm_tab_contact_se;
    public static final int atm_tab_group_nm = R.drawable.atm_tab_group_nm;
    public static final int atm_tab_group_se = R.drawable.atm_tab_group_se;
    public static final int atm_tab_me_nm = R.drawable.atm_tab_me_nm;
    public static final int atm_tab_me_se = R.drawable.atm_tab_me_se;
}
