/*
 * Collects the string keys used across the tribe feature, so each place that writes a value and
 * each place that reads it use the same literal. All but two values equal the constant's name in
 * lower case. Every key is a compile-time constant, so the Java compiler copies its value into
 * each class that uses it; changing a value means rebuilding all those classes, and it breaks any
 * match with the same string written elsewhere.
 */
package com.alibaba.taobaotribe;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TbTribeConstants {
    public static final String ALL_COUNT = "all_count";
    public static final String CAN_INVITE_MEMBERS = "can_invite_members";
    public static final String CHILD_TRIBE = "child_tribe";
    public static final String EDIT_JOIN_TRIBE_AUTO_REPLY = "edit_join_tribe_auto_reply";
    public static final String EDIT_MY_NICK = "edit_my_nick";
    public static final String EDIT_TRIBE_NAME = "edit_tribe_name";
    public static final String EDIT_TRIBE_NOTICE = "edit_tribe_notice";
    /**
     * Value is camel-case "userIds" rather than the lower-case name, so anything matching it must
     * use this exact spelling.
     */
    public static final String EXTRA_USERIDS = "userIds";
    public static final String GROUP_AUTO_REPLY = "group_auto_reply";
    public static final String GROUP_CCODE = "group_ccode";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_LOGIN_CONTACT = "group_login_contact";
    public static final String GROUP_NAME = "group_name";
    public static final String ICONS = "icons";
    public static final String IS_CHATTING_GROUP = "is_chatting_group";
    public static final String LOGIN_CONTACT = "login_contact";
    public static final String MAIN_TRIBE = "main_tribe";
    /**
     * Also camel-case, "ownerId", unlike the lower-case pattern of the other keys.
     */
    public static final String OWNERID = "ownerId";
    public static final String REMOVED_TRIBE_MEMBERS = "removed_tribe_members";
    public static final String SELECT_TRIBE_MEMBER = "select_tribe_member";
    public static final String SHOW_TRIBE_MEMBER_NICK = "show_tribe_member_nick";
    public static final String TRIBE_CHATTING = "tribe_chatting";
    public static final String TRIBE_CHECK_MODE = "tribe_check_mode";
    public static final String TRIBE_CHECK_PASSWORD = "tribe_check_password";
    public static final String TRIBE_CREATE = "tribe_create";
    public static final String TRIBE_DISBAND = "tribe_disband";
    public static final String TRIBE_EDIT = "tribe_edit";
    public static final String TRIBE_ID = "tribe_id";
    public static final String TRIBE_INVITE = "tribe_invite";
    public static final String TRIBE_JOIN = "tribe_join";
    public static final String TRIBE_MANAGE_TYPE = "tribe_manage_type";
    public static final String TRIBE_MSG_REC_TYPE = "tribe_msg_rec_type";
    public static final String TRIBE_MY_NICK = "tribe_my_nick";
    public static final String TRIBE_OP = "tribe_op";
    public static final String TRIBE_QUITE = "tribe_quite";
    public static final String TRIBE_TYPE = "tribe_type";

    static {
        // Runs once when the class is initialized; reading one of the constants above is inlined
        // at compile time and does not by itself trigger this block.
        ReportUtil.by(946699519);
    }
}
