/*
 * Mirrors the ids of the app's R.string resources as fields of the same names, so the IM screens
 * of this package look strings up through StringIds rather than the app's R class. Each field only
 * copies an id; the text and its translations live in the app's resources. If a resource is
 * renamed or removed there, this class stops compiling at the field to change.
 */
package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The strings of the IM screens of this package, by their resource names.
 */
public final class StringIds {

    /**
     * From here to the view_pull_header fields the names run in alphabetical order, with
     * underscore sorting before letters. The fields after that run are not in this order.
     */
    public static final int accept_add_rec_friend = R.string.accept_add_rec_friend;
    public static final int add_contact_title = R.string.add_contact_title;
    public static final int add_into_black_list = R.string.add_into_black_list;
    public static final int atm_enter_cloud_pwd = R.string.atm_enter_cloud_pwd;
    public static final int atm_enter_cloud_pwd_title = R.string.atm_enter_cloud_pwd_title;
    public static final int atm_hide = R.string.atm_hide;
    public static final int atm_login = R.string.atm_login;
    public static final int atm_logining = R.string.atm_logining;
    public static final int atm_logout = R.string.atm_logout;
    public static final int atm_online = R.string.atm_online;
    public static final int atm_open_cloud_tip = R.string.atm_open_cloud_tip;
    public static final int atm_open_cloud_tip_title = R.string.atm_open_cloud_tip_title;
    public static final int atm_status_switch = R.string.atm_status_switch;
    /**
     * The tab titles share the atm_tab_ stem with the icon pairs in DrawableIds. The titles end in
     * contact, conversation, me and tribe, while the icons end in contact, conversation, group and
     * me, so a title and its icon can't be matched by suffix alone.
     */
    public static final int atm_tab_contact = R.string.atm_tab_contact;
    public static final int atm_tab_conversation = R.string.atm_tab_conversation;
    public static final int atm_tab_me = R.string.atm_tab_me;
    public static final int atm_tab_tribe = R.string.atm_tab_tribe;
    /**
     * atm_tribe_bulletin is also the name of a layout in LayoutRes. R keeps strings and layouts in
     * separate classes, so the shared name does not clash.
     */
    public static final int atm_tribe_bulletin = R.string.atm_tribe_bulletin;
    public static final int atm_tribe_dismiss_info = R.string.atm_tribe_dismiss_info;
    public static final int atm_tribe_kickout_info = R.string.atm_tribe_kickout_info;
    public static final int atm_tribe_member_label = R.string.atm_tribe_member_label;
    public static final int atm_tribe_message_block = R.string.atm_tribe_message_block;
    public static final int atm_tribe_message_receive = R.string.atm_tribe_message_receive;
    public static final int atm_tribe_message_receive_silent = R.string.atm_tribe_message_receive_silent;
    public static final int atm_tribe_no_bulletin = R.string.atm_tribe_no_bulletin;
    public static final int back = R.string.back;
    public static final int cancel = R.string.cancel;
    public static final int cancel_top = R.string.cancel_top;
    public static final int delete = R.string.delete;
    public static final int dlg_title_wait = R.string.dlg_title_wait;
    public static final int ensure = R.string.ensure;
    public static final int error_talking_to_self = R.string.error_talking_to_self;
    public static final int fastreply_add = R.string.fastreply_add;
    public static final int fastreply_edit_title = R.string.fastreply_edit_title;
    public static final int friend_accept_info = R.string.friend_accept_info;
    public static final int friend_add_info = R.string.friend_add_info;
    public static final int friend_add_need_answer = R.string.friend_add_need_answer;
    public static final int friend_verify_info = R.string.friend_verify_info;
    public static final int friends_add_verify_hint = R.string.friends_add_verify_hint;
    public static final int ignore_add_friend = R.string.ignore_add_friend;
    public static final int insert_sdcard = R.string.insert_sdcard;
    public static final int load_more_list_no_update = R.string.load_more_list_no_update;
    public static final int load_more_list_recent_update = R.string.load_more_list_recent_update;
    public static final int msg_cannot_empty = R.string.msg_cannot_empty;
    public static final int place_top = R.string.place_top;
    public static final int please_wait = R.string.please_wait;
    public static final int profile_send_btn = R.string.profile_send_btn;
    public static final int remove_from_black_list = R.string.remove_from_black_list;
    public static final int search_account_empty = R.string.search_account_empty;
    public static final int search_friend_processing = R.string.search_friend_processing;
    public static final int select_picture = R.string.select_picture;
    public static final int select_picture_error = R.string.select_picture_error;
    public static final int select_picture_type_error = R.string.select_picture_type_error;
    public static final int share = R.string.share;
    /**
     * Footer hints have four names (normal, ready, loading more, loaded more) and header hints
     * have three (normal, ready, loading). They share the view_pull_ prefix with the
     * view_pull_footer and view_pull_head layouts in LayoutRes.
     */
    public static final int view_pull_footer_hint_normal = R.string.view_pull_footer_hint_normal;
    public static final int view_pull_footer_hint_ready = R.string.view_pull_footer_hint_ready;
    public static final int view_pull_footer_loaded_more = R.string.view_pull_footer_loaded_more;
    public static final int view_pull_footer_loading_more = R.string.view_pull_footer_loading_more;
    public static final int view_pull_header_hint_loading = R.string.view_pull_header_hint_loading;
    public static final int view_pull_header_hint_normal = R.string.view_pull_header_hint_normal;
    public static final int view_pull_header_hint_ready = R.string.view_pull_header_hint_ready;
    /**
     * From here on the fields sit outside the alphabetical run above. A name must still be unique
     * across the whole class, since a second field of the same name will not compile.
     */
    public static final int atm_product_detail = R.string.atm_product_detail;
    /**
     * AtmContext.checkConnected shows this string in a short toast when showTip is set and either
     * the network is down or the IM account is not signed in.
     */
    public static final int _atm_error_network = R.string._atm_error_network;
    public static final int atm_gold_supplier_years = R.string.atm_gold_supplier_years;
    public static final int atm_login_failed = R.string.atm_login_failed;
    public static final int recent_chats = R.string.recent_chats;
    public static final int contact_list_title = R.string.contact_list_title;
    public static final int friend_accept_state = R.string.friend_accept_state;
    public static final int friend_ignore_state = R.string.friend_ignore_state;

    /**
     * The class only holds static ids and is never instantiated.
     */
    private StringIds() {
    }
}
