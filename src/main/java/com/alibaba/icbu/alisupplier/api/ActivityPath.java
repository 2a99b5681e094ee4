/*
 * Holds public string constants, each a key naming a screen or entry point, and the class has no
 * other state or behavior. They are compile-time constant Strings, so Java inlines them into
 * callers, and changing a value needs every caller recompiled.
 */
package com.alibaba.icbu.alisupplier.api;

public class ActivityPath {

    /**
     * The value, not the constant name, is what any string comparison sees. Renaming the constant
     * leaves matching unchanged, while editing the string changes it.
     */
    public static final String INIT_LAUNCHER = "qn_launcher";
    public static final String SETTINGS = "settings";
    public static final String MESSAGE_SETTINGS = "message_settings";
    public static final String SETTING_MSG_CATEGORY = "setting_msg_category";
    public static final String E_PROFILE_SETTING = "e_profile_setting";
    public static final String ABOUT_QN = "about_qn";
    public static final String IM_SHARE_TO_IM = "im_share";
    public static final String IM_CONTACT_PROFILE = "im_contact_profile";
    public static final String IM_WW_SETTING = "ww_setting";
    public static final String IM_CHAT = "im_chat";
    public static final String IMAGE_BUCKET = "image_bucket";//根activity
    public static final String MC_SUBSCRIPTION = "mc_subscription";//订阅管理页面
    public static final String MC_MESSAGE_LIST = "mc_message_list";//消息详情页面
    public static final String MC_CATEGORY_SETTING = "mc_category_setting";//消息管理页面
    public static final String MC_CATEGORY_FOLD = "mc_category_fold";//消息大类展开
    public static final String CIRCLE_DETAIL = "circle_detail";//圈子主页
    public static final String CHANGE_PRICE = "change_price";//在线改价

    public static final String E_CLOUD_MAIN = "ecloud_main";
    public static final String MY_QRCODE = "my_qrcode";

    public static final String LOCK_PATTERN = "lock_pattern"; // 手势密码
    public static final String GLOBAL_SEARCH = "global_search"; // 云搜

    public static final String H5_PLUGIN = "h5_plugin"; // H5插件库
    public static final String MULTI_MEDIA_ENTRY = "mul_media_entry"; //多媒体发帖入口
    public static final String MAIN_DESKTOP = "main_desktop"; //桌面
    /**
     * The words in this value come in a different order from the constant name, so search by the
     * value when tracing uses.
     */
    public static final String PC_ONLINE_SETTING = "setting_pc_online"; //pc在线状态
    public static final String CIRCLE_H5_DETAIL = "circle_msg_detail"; //H5圈子详情

    public static final String SEARCH_SELECT = "search_select";//云搜选择企业页面
    public static final String SEARCH_SINGLE_SELECT = "search_single_select";//云搜单选页面
    public static final String MY_WORKBENCH = "my_workbench";//工作台入口
    public static final String HEALTH_DIAGNOSE = "health_diagnose";
    public static final String SCAN = "common_scan";
    public static final String SELECT_SHOP = "wb_select_shop";//选择王铺
    /**
     * The value keeps a capital T, so an exact string comparison must use the same casing.
     */
    public static final String All_Tools = "all_Tools";//全部工具
    /**
     * The value is spelled differently from the constant name, so search by the value when tracing
     * uses.
     */
    public static final String EASSERT_SETTING = "easset_setting";
    public static final String CIRCLE_MEETING_DETAIL = "circle_meeting_detail";//线下会议

    public static final String SETTING_NICK_MODIFY = "setting_nick_modify";//修改个人昵称
    public static final String SETTING_PROFILE = "mine_profile";//我的主页
    public static final String SETTING_ASSIST = "mine_assist";//向日葵
    public static final String SETTING_SECURITY = "mine_security";

    public static final String E_PROFILE_ACTIVITY = "eprofile_activity";//激起->圈子我的页面
    public static final String IM_EDIT_SIGNATURE = "im_edit_sign";
    /**
     * Unlike most keys here, this value is a scheme-style URI string rather than a plain
     * underscore identifier.
     */
    public static final String WW_CONSERSATION = "enalibaba://conversationList";
    public static final String WIDGET_SETTING = "widget_setting";

    /**
     * This value is a fully qualified Java class name, not a short key, so it has to match that
     * class's package and name wherever it is used to find the class.
     */
    public static final String NOTIFICATION_PROXY= "com.alibaba.icbu.app.seller.hint.NotificationForwardActivity";

}
