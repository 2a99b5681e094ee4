/*
 * String keys for configuration lookups, grouped by purpose: skin resources, service and login
 * URLs, avatar and message links, device identifiers, timeouts, app credentials and version data.
 * The class holds only constants. The stored key is each constant's string value, which for
 * several constants differs from the constant's name.
 */
package com.alibaba.icbu.alisupplier.coreapi.config;

public class ConfigKey {

    /**
     * Lowercase value, unlike every other key in this class.
     */
    public static final String KV_PRE_LOGIN_PAGE                   = "kv_pre_login_page";

    public static final String RESOURCE_SKIN_MD5                   = "RESOURCE_SKIN_MD5";
    public static final String RESOURCE_SKIN_RESOURCE              = "RESOURCE_SKIN_RESOURCE";
    public static final String RESOURCE_SKIN_RESOURCE_PRE_UPTIME   = "RESOURCE_SKIN_RESOURCE_PRE_UPTIME";
    public static final String RESOURCE_SKIN_URL                   = "RESOURCE_SKIN_URL";

    public static final String URL_VIDEO_H5                        = "URL_VIDEO_H5";
    public static final String URL_JOIN_TEST                       = "URL_JOIN_TEST";
    /**
     * The value is URL_MTOP_LOGIN, not URL_MTOP; search by value when tracing where this key is
     * read.
     */
    public static final String URL_MTOP                            = "URL_MTOP_LOGIN";

    public static final String URL_FEEDBACK                        = "URL_FEEDBACK";
    public static final String URL_FEEDBACK_ISSUE                  = "URL_FEEDBACK_ISSUE";

    /**
     * Three separate keys for this server group plus an HTTPS variant; URL_JDY_SERVR and
     * URL_JDY_SERVR2 are distinct keys and must not be swapped.
     */
    public static final String URL_JDY_SERVR                       = "URL_JDY_SERVR";
    public static final String URL_WG_SERVR                        = "URL_WG_SERVR";
    public static final String URL_JDY_SERVR2                      = "URL_JDY_SERVR2";
    public static final String URL_JDY_HTTPS_SERVER                = "URL_JDY_HTTPS_SERVER";
    public static final String URL_JDY_LOGIN_WG = "URL_JDY_LOGIN_WG";
    public static final String URL_JDY_LOGIN_OPEN_JDY = "URL_JDY_LOGIN_OPEN_JDY";
    public static final String URL_FREE_LOGIN_FOR_MTOP = "URL_FREE_LOGIN_FOR_MTOP";
    public static final String URL_FREE_LOGIN_FOR_VIRTUAL = "URL_FREE_LOGIN_FOR_VIRTUAL";
    public static final String URL_FREE_LOGIN                       = "URL_FREE_LOGIN";

    /**
     * These two values read URL_MSG_VIEW_DETAILS and URL_MSG_VIEW_DETAILS_ICBU, which differ from
     * the constant names.
     */
    public static final  String URL_FM_MSG_URL = "URL_MSG_VIEW_DETAILS";
    public static final  String URL_FM_MSG_URL_ICBU = "URL_MSG_VIEW_DETAILS_ICBU";
    public static final String URL_TAOBAO_ITEM = "URL_TAOBAO_ITEM";
    public static final String URL_SHOP_AVATA_PRE = "URL_SHOP_AVATA_PRE";

    public static final String URL_GET_1688_AVATAR = "URL_GET_1688_AVATAR";

    public static final String URL_CIRCLES_VIDEO_H5 = "URL_CIRCLES_VIDEO_H5";
    /**
     * Device identifier keys share this class with URL keys, so values must stay unique across all
     * groups.
     */
    public static final String IMEI         = "IMEI";
    public static final String IMSI         = "IMSI";

    public static final String URL_CDN_MSG_ICON = "URL_CDN_MSG_ICON";
    public static final String URL_CDN_MSG_THUMB_PIC = "URL_CDN_MSG_THUMB_PIC";

    /**
     * Connect and read timeouts are separate keys; nothing here fixes their unit.
     */
    public static final String API_CONNECT_TIMEOUT = "API_CONNECT_TIMEOUT";
    public static final String API_READ_TIMEOUT = "API_READ_TIMEOUT";

    public static final String URL_USER_AVATAR                 = "URL_USER_AVATAR";
    public static final String URL_USER_AVATAR_BYNICK          = "URL_USER_AVATAR_BYNICK";

    public static final String URL_AUTHORIZE = "URL_AUTHORIZE";
    public static final String URL_AUTHORIZE_RESPONSE = "URL_AUTHORIZE_RESPONSE";
    public static final String URL_AUTHORIZE_ERROR_RESPONSE = "URL_AUTHORIZE_ERROR_RESPONSE";
    public static final String APP_CALLBACK = "APP_CALLBACK";
    /**
     * App credential keys: only the key names live here, not the values.
     */
    public static final String APP_KEY = "APP_KEY";
    public static final String APP_SECRET = "APP_SECRET";
    public static final String APP_TTID = "APP_TTID";

    public static final String LOGIN_FAILED_HELP_MESSAGE_URL = "LOGIN_FAILED_HELP_MESSAGE_URL";
    public static final String ECLOUD_CLIENT_ID = "ECLOUD_CLIENT_ID";
    /**
     * Version code and version name are looked up under separate keys.
     */
    public static final String VERSION_CODE        = "VERSION_CODE";
    public static final String VERSION_NAME        = "VERSION_NAME";

    public static final String SUBACCOUNT_AUTH_PLUGIN_ID = "SUBACCOUNT_AUTH_PLUGIN_ID";
    public static final String NESTED_PACKAGE_PLUGINS = "NESTED_PACKAGE_PLUGINS";
    public static final String CIRCLES_APPLY_URL = "CIRCLES_APPLY_URL";
    /**
     * The values are TV_APPKEY and COUPON_APPKEY, shorter than the constant names.
     */
    public static final String TAOBAO_VIDEO_APPKEY = "TV_APPKEY";
    public static final String TAOBAO_COUPON_APPKEY = "COUPON_APPKEY";

    public static final String USE_PERMISSION_PROTOCAL_URL          = "USE_PERMISSION_PROTOCAL_URL";
}
