/*
 * Names the places the app reports tracking events from. Each constant holds one module string and
 * one sub-module string, read through getModule and getSubModule. Constants are grouped by a
 * shared module string, and the same sub-module string recurs across groups, such as "main" or
 * "chat", so only the pair identifies a location. An enum constant is a single shared instance, so
 * the setters change the pair for every piece of code that reads that constant afterwards, not
 * just for one caller.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

/**
 * 应用所有模块
 */
@Deprecated
public enum AppModule {

    /*****================================千牛=========================*****/


    //旺信
    WW_MAIN("module_wangwang", "main"),
    WW_FRIEND("module_wangwang", "friend"),
    /**
     * The constructor stores only the two strings and not the constant name, so this constant
     * reads back as "contacts", not as anything resembling WW_CONV.
     */
    WW_CONV("module_wangwang", "contacts"),
    WW_CHAT("module_wangwang", "chat"),

    WW_CHAT_MY_DEVICE("module_wangwang", "my_device"),   //我的手机、电脑

    WW_CONTACT_SEARCH("module_wangwang", "find_friend"),
    WW_CONTACT_ADD("module_wangwang", "add_friend"),
    WW_CONTACT_PROFILE("module_wangwang", "profile"),
    WW_MY_PROFILE("module_wangwang", "my_profile"),
    WW_CONTACT_TRADE("module_wangwang", "contacts_trade"),
    WW_CONTACT_RATE("module_wangwang", "rate"),

    WW_TRIBE_CHAT("module_wangwang", "tribe_chat"),
    WW_TRIBE_LIST("module_wangwang", "tribe_list"),
    WW_TRIBE_PROFILE("module_wangwang", "tribe_profile"),
    WW_TRIBE_SETTING("module_wangwang", "tribe_setting"),
    WW_TRIBE_MEMBER_LIST("module_wangwang", "tribe_member"),

    WW_FLOAT_CHAT("module_wangwang", "float_chat"),
    WW_LOGIN("module_wangwang", "wxlogin"),
    WW_SHARE_TO_WW("module_wangwang", "share_to_wangwang"),
    WW_ROAM_CHECK_PASS("module_wangwang", "roaming_check_pass"),
    WW_ROAM_OPEN("module_wangwang", "roaming_open"),
    WW_LOCK_SCREEN_CHAT("module_wangwang", "lock_screen_chat"),
    WW_EMOTICON("module_wangwang", "emoticon"),
    /**
     * The four WW_AT_ constants map to sub-modules that start with "echo_off", so their reported
     * strings share no wording with their constant names.
     */
    WW_AT_LIST("module_wangwang", "echo_off"),
    WW_AT_SEND_LIST("module_wangwang", "echo_off_send"),
    WW_AT_SELECT_PERSON("module_wangwang", "echo_off_person"),
    WW_AT_MSG_DETAIL("module_wangwang", "echo_off_detail"),

    WW_CREATE_TRIBE("module_wangwang", "create_tribe"),         // 创建部落
    WW_ADD_TRIBE("module_wangwang", "add_tribe"),              // 加入部落

    //setting
    SETTING_MAIN("module_setting", "main"),                //设置首页

    /**
     * From here through ABOUTUS every entry uses "module_setting", including chat-related ones
     * such as WW_SETTING and WW_REPLY, so grouping by constant prefix does not match grouping by
     * module.
     */
    ACCOUNT_SETTING("module_setting", "account"),          //账号设置
    SUBACCOUNT_SETTING("module_setting", "subaccount"),          //子帐号设置
    SUBACCOUNT_LIST("module_setting", "subaccount_list"),
    SUBACCOUNT_INFO("module_setting", "subaccount_info"),
    SUBACCOUNT_EDIT("module_setting", "subaccount_edit"),
    ROLE_LIST("module_setting", "role_list"),
    ROLE_INFO("module_setting", "role_info"),
    ROLE_EDIT("module_setting", "role_edit"),
    ROLE_ADD("module_setting", "role_add"),
    NOTIFY_SETTING("module_setting", "notify"),            //通知设置
    MESSAGE_SETTING("module_setting", "message"),          //消息设置

    /**
     * Its sub-module "chat" equals that of WW_CHAT; the two differ only in module, module_setting
     * versus module_wangwang.
     */
    WW_SETTING("module_setting", "chat"),                    //旺信设置
    PHRASE_SETTING("module_setting", "shortcut_word"),          //常用语
    EDIT_PHRASE("module_setting", "editphrase"),          //编辑常用语
    AUTOREPLY_SETTING("module_setting", "auto_reply"),        //自动回复
    CHECK_ORDER_SETTING("module_setting", "check_order"),        //催审单设置
    FLOAT_CHAT_SETTING("module_setting", "global_entry"),
    WW_AUDIO_PLAY_MODE_SETTING("module_setting", "audio_play_mode"),
    WW_ENTER_MODE_SETTING("module_setting", "enter_mode"),

    WW_REPLY("module_setting", "reply_setting"),             //消息管家
    WW_REPLY_LIST("module_setting", "reply_list"),
    WW_REPLY_EDIT("module_setting", "reply_edit"),

    SECURITY_SETTING("module_setting", "security"),        //聊天与安全
    FAQ("module_setting", "faq"),                          //常见问题
    /**
     * Reported as "feedback" under module_setting, while MINE_FEEDBACK uses the same sub-module
     * under module_mine.
     */
    HLEP_SETTING("module_setting", "feedback"),            //帮助与服务
    ABOUTUS("module_setting", "about_us"),
    // 后台动态加载插件
    PLUGIN_INDEX("module_plugin", "index"),
    PLUGIN_AUTH("module_plugin", "auth"),
    PLUGIN_LIST("module_plugin", "list"),
    PLUGIN_DETAIL("module_plugin", "detail"),

    // 消息相关
    MSG_INDEX("module_messagecenter", "index"),
    MSG_LIST("module_messagecenter", "msg_list"),
    MSG_DETAIL("module_messagecenter", "msg_detail"),
    /**
     * Holds exactly the same pair as MSG_DETAIL, so anything that reads only the two strings
     * cannot tell these constants apart; comparing the constants themselves still can.
     */
    MSG_TMALL_MSG_DETAIL("module_messagecenter", "msg_detail"),


    // 登录
    LOGIN("module_login", "main"),
    LOGIN_DIFF1688NICK("module_login", "Diff1688Nick"),

    // 安全验证
    VERIFY_SMS("module_verify", "sms"),
    VERIFY_GESTURE("module_verify", "gesture"),

    // Main
    H5_CONTAINER("module_main", "h5container"),
    AUTH("module_main", "auth"),
    /**
     * HOME shares sub-module "main" with LOGIN, SCAN and others, and only its module separates
     * them, while HOME_SYCM below uses a "Page_" style string as its sub-module.
     */
    HOME("module_main", "main"),
    HOME_SYCM("module_main", "Page_Home_Widget_SYCM"),

    // h5
    H5_WW("module_h5", "wangwang"),
    H5_TMALL_MSG("module_h5", "tmallmsg"),

    /**
     * Listed among the module_h5 entries but carries module_setting; its place in the list changes
     * its ordinal and its position in values(), not its strings.
     */
    FM_INFO("module_setting", "card"),

    // 扫一扫
    SCAN("module_scan", "main"),

    //发现
    CIRCLES_ALL("module_circles", "all"),
    CIRCLES_FOLLOW_TAB("module_circles", "follow_tab"),
    CIRCLES_DISCOVER_TAB("module_circles", "discover_tab"),
    CIRCLES_METTING("module_circles", "activity"),               //活动
    CIRCLES_DISCOVER("module_circles", "discover"),              //发现频道
    CIRCLES_MARKET("module_circles", "market"),                  //行情频道
    CIRCLES_ACTIVITY_LIST("module_circles", "activity_list"),    //活动列表
    CIRCLES_CHANNEL_DETAIL("module_circles", "channel_detail"),  //频道详情
    CIRCLES_METTING_DTL("module_circles", "activity_detail"),    //活动详情
    CIRCLES_FOLLOW("module_circles", "follow"),                  //订阅频道
    CIRCLES_TAG_DETAIL("module_circles", "tag_detail"),          //标签/话题详情
    CIRCLES_FM_DETAIL("module_circles", "fm_detail"),        //订阅号详情
    CIRCLE_FM_DETAIL("module_circles", "Page_accounthome"),   //新订阅号详情
    CIRCLES_SEARCH("module_circles", "search"),  // 搜索页
    CIRCLES_SEARCH_RESULT("module_circles", "search_result"),

    //消息
    CIRCLES_MINE("module_circles", "mine"),  // 点赞的信息
    CIRCLES_FEEDS_MSG("module_circles", "feeds_msg"),  // @我的信息
    CIRCLES_FM("module_circles", "fm"),
    CIRCLES_FM_LIST("module_circles", "fm_list"),// 订阅号消息页面
    // 以下是订阅号相关
    CIRCLES_RECOMMEND_FM("module_circles", "Page_moreaccount"),// 订阅号推荐页面
    CIRCLES_MY_FM("module_circles", "Page_myaccount"),// 订阅号我的页面

    CIRCLES_LIVE_DETAIL("module_circles", "Page_livedetailwlwl"),



    // 调价
    CHANGEPRICE_HOME("module_changeprice", "home"),
    CHANGEPRICE_MORE("module_changeprice", "more"),

    // 虫洞
    WORMHOLE_INIT_FAIL("wormhole", "init_fail"),
    WORMHOLE_INIT_EMPTY("wormhole", "init_empty"),

    // 询单
    QTASK_WW("module_qtask", "ww"),
    QTASK_LIST("module_qtask", "list"),
    QTASK_DETAIL("module_qtask", "detail"),

    HYBRID_APP("module_hybridapp", "main"),

    // qntag
    QNTAG("module_qntag", "main"),

    // share
    SHARE_WEIBO("module_share", "weibo"),
    SHARE_WECHAT("module_share", "wechat"),
    SHARE_WECHAT_CIRCLE("module_share", "wechat_circle"),
    SHARE_QQ("module_share", "qq"),
    SHARE_QZONE("module_share", "qzone"),
    SHARE_WANGXIN("module_share", "wangxin"),
    /**
     * These four use the module "page_share" with "button-" sub-modules, the same page-and-button
     * form as the Page_Home and Page_LeftBar entries, rather than the module_ form of the SHARE_
     * entries above.
     */
    REPORT_SHARE_BACK("page_share", "button-back"),
    REPORT_SHARE_OK("page_share", "button-ok"),
    REPORT_SHARE_NO("page_share", "button-no"),
    REPORT_SHARE_CANCEL("page_share", "button-close"),
    //首页

    HOME_AVATAR("Page_Home", "button-icon"),
    HOME_SCAN("Page_Home", "button-scan"),
    /**
     * The two banner constants differ only by the trailing digit of their sub-module.
     */
    HOME_TOP_BANNER_01("Page_Home", "button-topbanner1"),
    HOME_TOP_BANNER_02("Page_Home", "button-topbanner2"),
    //mine
    MINE ("module_mine", "main"),


    MINE_WORKBENCH ("module_mine", "my_workbench"),
    /**
     * Reads back as "workbench_setting", while MINE_WORKBENCH above is "my_workbench"; both sit
     * under module_mine.
     */
    MINE_PLUGIN ("module_mine", "workbench_setting"),
    MINE_NUMBER ("module_mine", "my_number"),
    MINE_MESSAGE ("module_mine", "my_message"),
    MINE_FEEDBACK ("module_mine", "feedback"),
    MINE_SETTING ("module_mine", "setting"),
    MINE_QRCODE ("module_mine", "qrcode"),
    MINE_RECOMMEND("module_mine","my_recommend"), //推荐有奖
    MINE_ACTIVITY("module_mine","my_activity"), //我的活动
    MINE_FAVOR("module_mine","my_favor"),//特别关注
    MINE_ASSIST("module_mine","assist"),//千牛助手
    /**
     * OPPO is the only constant using module_oppo, and its sub-module repeats the module suffix.
     */
    OPPO ("module_oppo", "oppo"),
    //contacts  mainTab

    CONTACTS ("module_contact", "contact"),

    //slideMenu
    SLIDE_MENU("module_slidemenu", "main"),
    SLIDE_MENU_ADDACCOUNT("module_slidemenu", "add_account"),
    SLIDE_MENU_DELACCOUNT("module_slidemenu", "del_account"),
    SLIDE_MENU_SETACCOUNT("module_slidemenu", "set_account"),
    SLIDE_MENU_SWITCHACCOUNT("module_slidemenu", "switch_account"),
    SLIDE_MENU_EDIT("module_slidemenu", "edit_mode"),
    /**
     * Showing, closing and the avatar button use module "Page_LeftBar", while the other
     * SLIDE_MENU_ constants use module_slidemenu, so this group reads back two different module
     * strings.
     */
    SLIDE_MENU_SHOW( "Page_LeftBar","appear"),
    SLIDE_MENU_CLOSE( "Page_LeftBar","disappear"),
    SLIDE_MENU_AVATAR("Page_LeftBar", "button-usercenter"),

    //消息服务
    MC_FOLDER_SYS("Page_notify", "main"),          // 系统通知
    QN_SESSION("Page_message", "main"),         // 消息中心新页面(包括群消息/人人消息等等)
    QN_SESSION_OLD("module_msg", "main"),       // 消息中心老页面

    /**
     * P2P_CHAT, TRIBE_CHAT and TB_TRIBE_CHAT all use sub-module "chat"; only their modules,
     * Page_onesession, Page_trisession and Page_TBtrisession, separate them.
     */
    P2P_CHAT("Page_onesession", "chat"),
    P2P_PROFILE("Page_profile", "main"),
    TRIBE_CHAT("Page_trisession", "chat"),
    TRIBE_PROFILE("Page_triprofile", "main"),
    TB_TRIBE_CHAT("Page_TBtrisession", "chat"),             // 淘宝旺信日志
    PAGE_ADD("Page_add", "main"),                         //“+”主界面

    MULTI_ACCOUNT("Page_multiaccount", "main"),             //多账号界面
    FW_OLD("module_fuwu", "main"),                          // 服务老页面
    MC_DIAGNOSE_PAGE("Page_diagnose", "main"),              // 诊断结果页：哪些功能可用
    MC_DIAGNOSE_GUIDE_PAGE("Page_diagnose_guide", "main"),  // 诊断结果页：指导帮助项目
    EMOTICON("module_emoticon", "main"),                    // 表情模块
    /**
     * The semicolon after this last constant ends the list; a new constant goes before it, and the
     * fields and constructor must stay after it.
     */
    NOTIFICATION("module_notification", "main");            // 应用通知模块

    /**
     * Not final because setModule reassigns it; holds the first constructor argument until then.
     */
    private String module;
    private String subModule;

    /**
     * Runs once per constant when the enum class is initialised and stores both strings as given,
     * without checks; every constant above passes non-null literals.
     */
    private AppModule(String module, String subModule) {
        this.module = module;
        this.subModule = subModule;
    }

    /**
     * Returns the constructor value unless setModule has replaced it since.
     */
    public String getModule() {
        return module;
    }

    public String getSubModule() {
        return subModule;
    }

    /**
     * Replaces the module of this constant for everything that reads it later in the process;
     * nothing here keeps or restores the original string.
     */
    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Has the same shared effect as setModule, applied to the sub-module.
     */
    public void setSubModule(String subModule) {
        this.subModule = subModule;
    }
}
