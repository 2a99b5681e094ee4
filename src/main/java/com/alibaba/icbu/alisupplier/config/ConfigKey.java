/*
 * Collects string constants that serve as lookup keys for configuration values, grouped into API
 * credentials, URLs, SDK keys, timeouts and device data. The class holds no logic. Most constants
 * equal their own field name, but a few do not, so code that looks an entry up by its literal text
 * must use the value, not the field name.
 */
package com.alibaba.icbu.alisupplier.config;

public class ConfigKey {
    //api
    public static final String APP_KEY = "APP_KEY";
    public static final String APP_SECRET = "APP_SECRET";
    public static final String APP_TTID = "APP_TTID";

    //urls
    public static final String URL_GET_1688_AVATAR = "URL_GET_1688_AVATAR";
    /**
     * The field name and its value differ here: the key string is "URL_MTOP_LOGIN".
     */
    public static final String URL_MTOP=	"URL_MTOP_LOGIN";
    public static final String URL_AUTHORIZE = "URL_AUTHORIZE";
    public static final String URL_AUTHORIZE_ERROR_RESPONSE = "URL_AUTHORIZE_ERROR_RESPONSE";
    public static final String URL_AUTHORIZE_RESPONSE = "URL_AUTHORIZE_RESPONSE";
    public static final String URL_CDN_MSG_ICON = "URL_CDN_MSG_ICON";
    public static final String URL_CDN_MSG_THUMB_PIC = "URL_CDN_MSG_THUMB_PIC";
    public static final String URL_SHOP_AVATA_PRE ="URL_SHOP_AVATA_PRE";
    public static final String URL_TAOBAO_ITEM = "URL_TAOBAO_ITEM";
    public static final String URL_USER_AVATAR_BYNICK = "URL_USER_AVATAR_BYNICK";
    public static final String URL_USER_AVATAR = "URL_USER_AVATAR";
    public static final String URL_FEEDBACK = "URL_FEEDBACK";
    public static final String URL_FEEDBACK_ISSUE = "URL_FEEDBACK_ISSUE";
    public static final String URL_JDY_LOGIN_OPEN_JDY = "URL_JDY_LOGIN_OPEN_JDY";
    public static final String URL_JDY_LOGIN_WG = "URL_JDY_LOGIN_WG";
    public static final String URL_JDY_SERVR = "URL_JDY_SERVR";
    public static final String URL_JDY_HTTPS_SERVER = "URL_JDY_HTTPS_SERVER";
    public static final String URL_JDY_SERVR2 = "URL_JDY_SERVR2";
    public static final String URL_WG_SERVR="URL_WG_SERVR";
    public static final String CIRCLES_APPLY_URL="CIRCLES_APPLY_URL";
    public static final String URL_CIRCLES_VIDEO_H5 = "URL_CIRCLES_VIDEO_H5";
    public static final String URL_VIDEO_H5 = "URL_VIDEO_H5";
    public static final String URL_JOIN_TEST="URL_JOIN_TEST";
    public static final String URL_FREE_LOGIN = "URL_FREE_LOGIN";
    public static final String URL_FREE_LOGIN_FOR_MTOP = "URL_FREE_LOGIN_FOR_MTOP";
    public static final String URL_FREE_LOGIN_FOR_VIRTUAL = "URL_FREE_LOGIN_FOR_VIRTUAL";
    /**
     * These two keys use the "URL_MSG_VIEW_DETAILS" text, not the field names.
     */
    public static final String URL_FM_MSG_URL = "URL_MSG_VIEW_DETAILS";
    public static final String URL_FM_MSG_URL_ICBU = "URL_MSG_VIEW_DETAILS_ICBU";
    public static final String RESOURCE_SKIN_URL = "RESOURCE_SKIN_URL";
    public static final String RESOURCE_SKIN_MD5 = "RESOURCE_SKIN_MD5";
    public static final String RESOURCE_SKIN_RESOURCE = "RESOURCE_SKIN_RESOURCE";
    public static final String RESOURCE_SKIN_RESOURCE_PRE_UPTIME = "RESOURCE_SKIN_RESOURCE_PRE_UPTIME";
    /**
     * Unlike the rest, this key is lower case, and lookups that match keys by exact string have to
     * keep that case.
     */
    public static final String KV_PRE_LOGIN_PAGE = "kv_pre_login_page";
    public static final String USE_PERMISSION_PROTOCAL_URL = "USE_PERMISSION_PROTOCAL_URL";

    public static final String ECLOUD_CLIENT_ID = "ECLOUD_CLIENT_ID";

    //taobao sdk
    public static final String TAOBAO_COUPON_APPKEY = "COUPON_APPKEY";
    public static final String TAOBAO_VIDEO_APPKEY = "TV_APPKEY";

    public static final String ALISUPPLIER_MTOP_KEY = "ALISUPPLIER_MTOP_KEY";

    public static final String APP_CALLBACK = "APP_CALLBACK";
    public static final String NESTED_PACKAGE_PLUGINS = "NESTED_PACKAGE_PLUGINS";

    // 超时控制
    public static final String API_CONNECT_TIMEOUT = "API_CONNECT_TIMEOUT";
    public static final String API_READ_TIMEOUT = "API_READ_TIMEOUT";

    public static final String LOGIN_FAILED_HELP_MESSAGE_URL = "LOGIN_FAILED_HELP_MESSAGE_URL";

    public static final String SUBACCOUNT_AUTH_PLUGIN_ID = "SUBACCOUNT_AUTH_PLUGIN_ID";

    //sdk获取手机信息
    public static final String IMEI = "IMEI";
    public static final String IMSI = "IMSI";

    /**
     * These are key strings, separate from the version fields of AppContext, which are set through
     * its Builder.
     */
    public static final String VERSION_NAME = "VERSION_NAME";
    public static final String VERSION_CODE = "VERSION_CODE";
}
