/*
 * Shared constants for login: intent and preference keys, broadcast and event names, startup
 * statistic names, and integer codes for login modes, pages and account-switch sources. It holds
 * no logic; values are matched by exact string or number, so changing one changes what every
 * reader and writer of that key or code sees.
 */
package com.alibaba.icbu.alisupplier.coreapi.login;

public class LoginConstants {
    public static final String VALUE_FROM = "plugin";

    /**
     * 登录日志tag
     */
    public static final String LOGIN_TAG = "qn.login";

    /**
     * 客户端处于UNIFORM模式
     */
    public static final String UNIFORM_URI = "uniform";

    public static final String LOCK_ACTIVITY_FROM_UI = "from_ui";

    /**
     * Unlike most keys here this one contains spaces, so it must be referenced through the
     * constant, not retyped.
     */
    public static final String KEY_LOGIN_ACCOUNT = "login workflow account key";

    public static final String SHOW_TOAST = "showToast";

    /**
     * 退出千牛指令
     */
    public static final String PARAM_EXIT_QN = "is_exit";
    public static final String DALDAFEN_START_URL = "open_daldafen_url";
    public static final String DALDAFEN_OPEN_AND_OPNE_URL = "open_main_and_open_url";

    public static final String FILL_USERNAME = "fillname";

    /**
     * Action string "qn_logout", separate from the EVENT_LOGOUT text "LOGOUT" further down; the
     * two do not match each other.
     */
    public static final String ACTION_QN_LOGOUT = "qn_logout";

    /**
     * Value-type strings for process-sync events, named in the same pattern as the switch-language
     * value in IProcessSyncMngr.
     */
    public static final String ACTION_BC_PROCESS_SYNC_VALUE_TYPE_KICK_OFF = "onKickOffAccount";

    /**
     * 切换账号
     */
    public static final String ACTION_BC_PROCESS_SYNC_VALUE_TYPE_SWITCH_ACCOUNT = "onSwitchAccount";
    public static final String ACTION_BC_WW_KICKEDOFF_KEY_IP = "ip";
    /**
     * Four login type strings; they are distinct, so a received type matches at most one of them.
     */
    public static final String VALUE_LOGIN_TYPE_OPENSID = "opensid";
    public static final String VALUE_LOGIN_TYPE_HAVANA = "havana";
    public static final String VALUE_LOGIN_TYPE_MTOP = "mtop";
    public static final String VALUE_LOGIN_TYPE_WW = "ww";

    /**
     * 启动时做很多event化
     */
    public static final String START_BOOT_STATISTICS_TAOBAO_LOGIN = "TaobaoLoginResume";
    public static final String START_BOOT_STATISTICS_MAIN_ON_RESUME = "MainActivityOnResume";
    public static final String START_BOOT_STATISTICS_MAIN_ON_READY = "MainActivityOnReady";
    public static final String START_BOOT_STATISTICS_TAOBAO_LOGIN_COST_PW = "TaobaoLoginCostPassword";
    public static final String START_BOOT_STATISTICS_TAOBAO_LOGIN_COST_HISTORY = "TaobaoLoginCostHistory";
    public static final String START_BOOT_STATISTICS_TAOBAO_LOGIN_COUNT = "TaobaoLoginCount";
    public static final String START_BOOT_STATISTICS_TAOBAO_LOGIN_SUCCESS = "TaobaoLoginSuccess";
    public static final String START_BOOT_STATISTICS_PATTERN_COST = "PatternCost";
    /**
     * Each starts with a hyphen, fitting use as a suffix: TaobaoLoginResume plus -CoolStart would
     * give TaobaoLoginResume-CoolStart.
     */
    public static final String START_BOOT_STATISTICS_NOT_RECOVER = "-NonRecover";
    public static final String START_BOOT_STATISTICS_RRCOVER = "-Recover";
    public static final String START_BOOT_STATISTICS_COOL_START = "-CoolStart";
    public static final String START_BOOT_STATISTICS_HOT_START = "-HotStart";

    /**
     * 通过旺信登录结果
     */
    public static final String LOGIN_WW_FAILED = "login_ww_failed";
    public static final String SEPERATOR = ",";
    /**
     * 通过uiprocess里的sdk登录
     */
    public static final int LOGIN_FROM_LOGINSDK = 0;
    /**
     * 从历史选择
     */
    public static final int LOGIN_FROM_HISTORY = 1;

    /**
     * Request code 200, distinct from the default 0 below, so the two can be told apart by value.
     */
    public static final int LOGIN_JDY_REQUEST = 200;
    /**
     * 默认值
     */
    public static final int LOGIN_JDY_REQUEST_DEFAULT = 0;

    /**
     * Init mode codes run 0 to 2, with NORMAL as 0.
     */
    public static final int INIT_MODE_NORMAL = 0;
    /**
     * UNIFORM(启动页统一)
     */
    public static final int INIT_MODE_UNIFORM = 1;
    /**
     * NORMAL_UNIFORM(普通启动->uri跳转)
     */
    public static final int INIT_MODE_NORMAL_UNIFORM = 2;

    /**
     * Account-switch source codes 0 to 6, one per entry point, each distinct so a source can be
     * told apart by value.
     */
    public static final int SWITCH_ACCOUNT_FROM_LOST_CUR = 0;
    public static final int SWITCH_ACCOUNT_FROM_WW_CHAT = 1;
    public static final int SWITCH_ACCOUNT_FROM_WW_PROFILE_TRADE = 2;
    public static final int SWITCH_ACCOUNT_FROM_MAIN_SLIDE_MENU = 3;
    public static final int SWITCH_ACCOUNT_FROM_CATEGORY = 4;
    public static final int SWITCH_ACCOUNT_FROM_SWITCH_PAGE = 5;
    public static final int SWITCH_ACCOUNT_FROM_NOTIFICATION = 6;

    public static final String MTOP_API_REFERENCE = "apiReferer";

    public static final String USER_ID = "userId";

    /**
     * Consecutive event ids 21007 and 21008; a new id must avoid both values.
     */
    public static final int EventID_SSO_EXCEPTION = 21007;
    public static final int EventID_HTTPS_DEGRADE = 21008;

    public static final String KEY_USE_TOKEN_LOGIN = "use_token";
    public static final String KEY_WWSITE = "wwsite";

    public static final String KEY_IM_UNIQUE_KEY = "im_login_uniqkey";//IM CONNECT的唯一KEY
    public static final String KEY_IM_LOGIN_TOKEN = "im_login_token";
    public static final String KEY_ACCOUNT_NICK = "key_account_NICK";

    public static final String KEY_EXTRA_FROM = "key_extra_from";

    public static final String KEY_ACCOUNT_TYPE = "account_type";
    /**
     * Same text as ILockPatternManager.KEY_ACCOUNT_ID, so either constant reads and writes the
     * same entry.
     */
    public static final String KEY_ACCOUNT_ID = "key_account_id";

    public static final String KEY_NAME_PRE = "account_prefix";

    /**
     * Short keys of one to three letters; changing one changes the key that any stored or passed
     * value is filed under.
     */
    public static final String KEY_CHECKCODE = "cc";
    public static final String KEY_REMEMBER_ME = "rm";
    public static final String KEY_AUTO_LOGIN_WW = "alw";

    public static final String KEY_USER_NICK = "un";
    public static final String KEY_USER_LONG_NICK = "uln";
    public static final String KEY_USER_PWD = "up";
    public static final String KEY_ERROR_CODE = "errcode";

    public static final String KEY_HAVANA_TOKEN = "havana-token";
    public static final String KEY_DOWNGRADE = "down_grade";
    public static final String KEY_DOWNGRADE_DEGREE = "key_d_d";
    public static final String KEY_DOWNGRADE_TIME = "key_d_t";

    public static final String KEY_LOGIN_MODE = "login_mode";
    public static final String KEY_LOGIN_PATH = "login_path";
    public static final String KEY_LOGIN_PAGE = "login_page";
    public static final String CUSTOM_TYPE_KEY = "custom-type";
    public static final String INIT_MODE_KEY = "init-mode";

    public static final String ICBU_GUEST_LOGIN_MODE = "guest_login_mode";

    /**
     * Fully qualified action-style string, unlike the short keys around it; it must match exactly
     * wherever it is compared.
     */
    public static final String REFRESH_COOKIES_FIRST = "com.taobao.tao.login.REFRESH_COOKIES_FIRST";

    /**
     * sso 无痕登陆优化
     */
    public static final String SSO_CONFIRM_NEEDUI = "sso_confirm_needui";

    public static final String KV_LOGIN_JDY_REQUEST = "kv_login_jdy_request";

    /**
     * Login mode codes 0, 2 and 3; no constant in this group uses 1.
     */
    public static final int LOGIN_NORMAL = 0;
    /**
     * 登录之后返恢复页面
     */
    public static final int LOGIN_RECOVER = 2;
    /**
     * 添加新账号
     */
    public static final int LOGIN_ADD_ACCOUNT = 3;


    /**
     * 是否是恢复的登录页面
     */
    public static final int LOGIN_PAGE_NOT_DEFINE = 0;
    /**
     * Together with NOT_DEFINE as 0, page codes run 0 to 2.
     */
    public static final int LOGIN_PAGE_HIS = 1;
    public static final int LOGIN_PAGE_NORMAL = 2;

    public static final String BROWSER_REF_URL = "browserRefUrl";

    public static final String LOGIN_TIME = "login_time";
    /**
     * 退出登录时发出的事件
     */
    public static final String EVENT_LOGOUT = "LOGOUT";
    /**
     * 账号被踢发出的事件
     */
    public static final String EVENT_SESSION_INVALID = "SESSION_INVALID";
    /**
     * plugin 初始化完成
     */
    public static final String INTENT_KEY_MODULE_INFO_READY = "intent_key_module_info_ready";
}
