package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The layouts of the IM screens of this package, by their resource names.
 */
public final class LayoutRes {

    public static final int atm_tribe_bulletin = R.layout.atm_tribe_bulletin;
    /** The tribe list of the openatm tribe screen, with this package's LoadMoreListView. */
    public static final int atm_tribe_main = R.layout.openatm_tribe_main;
    public static final int atm_tribe_item = R.layout.atm_tribe_item;
    public static final int atm_tribe_profile = R.layout.atm_tribe_profile;
    /** The conversation list of the openatm screen, with this package's DrawerListView. */
    public static final int atm_conversation = R.layout.openatm_conversation;
    public static final int atm_conversation_item = R.layout.openatm_conversation_item;
    public static final int view_pull_footer = R.layout.view_pull_footer;
    public static final int view_pull_head = R.layout.view_pull_head;
    public static final int atm_add_contact_send_validation = R.layout.atm_add_contact_send_validation;
    /** The page of AtmTradeFocusActivity; the app's own "terms" layout holds a hybrid web view. */
    public static final int terms = R.layout.atm_terms;
    public static final int atm_account_search = R.layout.atm_account_search;
    public static final int atm_status = R.layout.atm_status;
    public static final int atm_set = R.layout.atm_set;
    public static final int atm_img_preview = R.layout.atm_img_preview;
    public static final int atm_main_list = R.layout.atm_main_list;
    public static final int atm_friends_group_item = R.layout.atm_friends_group_item;
    public static final int atm_profile_self = R.layout.atm_profile_self;
    public static final int atm_login = R.layout.atm_login;
    /** The member list of the openatm tribe screen, with this package's LoadMoreListView. */
    public static final int atm_tribe_members = R.layout.openatm_tribe_members;
    public static final int _atm_image_preview = R.layout._atm_image_preview;
    public static final int activity_atm_select_friend = R.layout.activity_atm_select_friend;
    /** The friend requests of the openatm screen, with this package's LoadMoreListView. */
    public static final int atm_sysfrdreq_conversation = R.layout.openatm_sysfrdreq_conversation;

    private LayoutRes() {
    }
}
