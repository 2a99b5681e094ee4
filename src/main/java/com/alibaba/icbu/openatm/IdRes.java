package com.alibaba.icbu.openatm;

import com.alibaba.icbu.app.seller.R;

/**
 * The view ids of the IM screens of this package, by their resource names.
 */
public final class IdRes {

    public static final int account_id = R.id.account_id;
    public static final int account_type = R.id.account_type;
    public static final int account_type_text = R.id.account_type_text;
    public static final int atm_hide = R.id.atm_hide;
    public static final int atm_id_text = R.id.atm_id_text;
    public static final int atm_login = R.id.atm_login;
    public static final int atm_login_cancel = R.id.atm_login_cancel;
    public static final int atm_offline = R.id.atm_offline;
    public static final int atm_online = R.id.atm_online;
    public static final int atm_running_notification = R.id.atm_running_notification;
    public static final int atm_status = R.id.atm_status;
    public static final int atm_status_check = R.id.atm_status_check;
    public static final int atm_talking_title = R.id.atm_talking_title;
    public static final int audio_record = R.id.audio_record;
    public static final int audio_volumn = R.id.audio_volumn;
    public static final int auth_code_img = R.id.auth_code_img;
    public static final int auth_code_tip = R.id.auth_code_tip;
    public static final int auth_question = R.id.auth_question;
    public static final int auto_sync_msg = R.id.auto_sync_msg;
    public static final int back = R.id.back;
    public static final int cancel_btn = R.id.cancel_btn;
    public static final int chat_inputtext = R.id.chat_inputtext;
    public static final int chat_menu = R.id.chat_menu;
    public static final int chat_sel_album = R.id.chat_sel_album;
    public static final int chat_sel_camera = R.id.chat_sel_camera;
    public static final int chat_sel_emotion = R.id.chat_sel_emotion;
    public static final int chat_sel_fastreply = R.id.chat_sel_fastreply;
    public static final int company_name_text = R.id.company_name_text;
    public static final int confirm = R.id.confirm;
    public static final int confirm_btn = R.id.confirm_btn;
    public static final int contact_add_btn = R.id.contact_add_btn;
    public static final int csList = R.id.csList;
    public static final int delete_all_dialogue = R.id.delete_all_dialogue;
    public static final int empty_tip = R.id.empty_tip;
    public static final int fast_reply_add_button = R.id.fast_reply_add_button;
    public static final int fast_reply_container = R.id.fast_reply_container;
    public static final int fast_reply_list = R.id.fast_reply_list;
    public static final int fastreply_layout = R.id.fastreply_layout;
    public static final int first_message = R.id.first_message;
    public static final int golden_member = R.id.golden_member;
    public static final int head = R.id.head;
    public static final int head_arrowImageView = R.id.head_arrowImageView;
    public static final int head_contentLayout = R.id.head_contentLayout;
    public static final int head_lastUpdatedTextView = R.id.head_lastUpdatedTextView;
    public static final int head_progressBar = R.id.head_progressBar;
    public static final int head_tipsTextView = R.id.head_tipsTextView;
    public static final int hide_checked_mark = R.id.hide_checked_mark;
    public static final int hide_state = R.id.hide_state;
    public static final int images = R.id.images;
    public static final int list = R.id.list;
    public static final int login_country_img = R.id.login_country_img;
    public static final int login_country_text = R.id.login_country_text;
    public static final int login_loc_time_text = R.id.login_loc_time_text;
    public static final int name = R.id.name;
    public static final int navigate_to_last_message = R.id.navigate_to_last_message;
    public static final int need_auth_tip = R.id.need_auth_tip;
    public static final int net_warn = R.id.net_warn;
    public static final int offline_checked_mark = R.id.offline_checked_mark;
    public static final int offline_state = R.id.offline_state;
    public static final int ok = R.id.ok;
    public static final int online_alarm = R.id.online_alarm;
    public static final int online_checked_mark = R.id.online_checked_mark;
    public static final int online_state = R.id.online_state;
    public static final int password_text = R.id.password_text;
    public static final int pc_is_online_debug = R.id.pc_is_online_debug;
    public static final int pc_is_online_debug_layout = R.id.pc_is_online_debug_layout;
    public static final int people_name = R.id.people_name;
    public static final int pwd = R.id.pwd;
    public static final int pwd_tip = R.id.pwd_tip;
    public static final int reg_country_img = R.id.reg_country_img;
    public static final int reg_country_text = R.id.reg_country_text;
    public static final int req_list = R.id.req_list;
    public static final int scrollerControl = R.id.scrollerControl;
    public static final int second_message = R.id.second_message;
    public static final int self_desc = R.id.self_desc;
    public static final int self_desc_text = R.id.self_desc_text;
    public static final int settings = R.id.settings;
    public static final int smily_scroller = R.id.smily_scroller;
    public static final int sync_progressbar = R.id.sync_progressbar;
    public static final int tabhost = R.id.tabhost;
    public static final int talk_history_listView = R.id.talk_history_listView;
    public static final int tip_zone = R.id.tip_zone;
    public static final int title = R.id.title;
    public static final int title_bar = R.id.title_bar;
    public static final int title_leftbtn = R.id.title_leftbtn;
    public static final int title_rightbtn = R.id.title_rightbtn;
    public static final int token_tip = R.id.token_tip;
    public static final int tribe_bulletin = R.id.tribe_bulletin;
    public static final int tribe_clear_msg = R.id.tribe_clear_msg;
    public static final int tribe_head = R.id.tribe_head;
    public static final int tribe_id = R.id.tribe_id;
    public static final int tribe_members = R.id.tribe_members;
    public static final int tribe_members_count = R.id.tribe_members_count;
    public static final int tribe_message_receive = R.id.tribe_message_receive;
    public static final int tribe_message_status = R.id.tribe_message_status;
    public static final int tribe_name = R.id.tribe_name;
    public static final int tribe_profile = R.id.tribe_profile;
    public static final int tribe_unblock = R.id.tribe_unblock;
    public static final int user_id_edit_text = R.id.user_id_edit_text;
    public static final int validation_value = R.id.validation_value;
    public static final int view_pull_footer_content = R.id.view_pull_footer_content;
    public static final int view_pull_footer_hint_textview = R.id.view_pull_footer_hint_textview;
    public static final int view_pull_footer_progressbar = R.id.view_pull_footer_progressbar;
    public static final int web_view = R.id.web_view;
    public static final int yrs = R.id.yrs;
    public static final int zoom_image = R.id.zoom_image;

    private IdRes() {
    }
}
