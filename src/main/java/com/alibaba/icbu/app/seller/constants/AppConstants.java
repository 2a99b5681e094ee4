/*
 * Gathers app-wide constants: the package name, an auto-login address prefix, on-device directory
 * paths, and key names for intent extras, stored preferences and request fields, plus operation
 * names, result strings and QR link prefixes. Nested classes and interfaces only group these
 * values; there are no methods and no shared mutable state. Most values are compile-time string
 * constants, but the paths in FileConstants are built when that class is first loaded, partly from
 * File.separator and the Android data directory, so they exist only at runtime.
 */
package com.alibaba.icbu.app.seller.constants;

import android.os.Environment;

import java.io.File;

/**
 * @ClassName: AppConstants.java
 * @Description: 该类用于申明App全局变量
 */

public class AppConstants {


    public static final String PACKAGE_NAME = "com.alibaba.icbu.app.seller";

    /**
     * Start of the auto-login address; callers append "token=...&params=..." (the page to open):
     * the system property "autologin.url.prefix", else this machine.
     */
    public static final String AUTO_LOGIN_URL_PREIX = System.getProperty("autologin.url.prefix", "http://localhost/autologin?");

    /**
     * Names that begin with the separator are meant to be appended to a base directory; with a '/'
     * separator, AVATAR_SUB_DIR becomes "/images/avatar" and IMG_SUB_DIR becomes "/images/img".
     */
    public static class FileConstants {

        public static final String APP_DIR_NAME = File.separator + "aliIntlSellerApp";

        public static final String IMG_TOTAL_DIR = File.separator + "images";

        public static final String AVATAR_SUB_DIR = IMG_TOTAL_DIR + File.separator + "avatar";
        public static final String IMG_SUB_DIR = IMG_TOTAL_DIR + File.separator + "img";

        public static final String PUB_IMG_DIR = File.separator + "photoAlbum";

        public static final String UPDATE_DIR = File.separator + "update";

        public static final String DEV_CONFIG = File.separator + "config";

        /**
         * Prepends "/data" to the path returned by Environment.getDataDirectory(); where that path
         * is "/data", the result is "/data/data", and ZIP_TMP_DIR then reads
         * "/data/data/com.alibaba.icbu.app.seller/TMP".
         */
        public static final String APP_DATA_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath();
        public static final String ZIP_TMP_DIR = APP_DATA_DIR + File.separator + PACKAGE_NAME + File.separator + "TMP";
        public static final String HTML_DIR = APP_DATA_DIR + File.separator + PACKAGE_NAME + File.separator + "www";

        public static final String PROPERTIES_FILE = "/md5.properties";
        /**
         * ASSETS_DIR is a file URL into the bundled assets www folder, while ZIP_DIR is only the
         * bare folder name, with no separator.
         */
        public static final String ASSETS_DIR = "file:///android_asset/www/";
        public static final String ZIP_DIR = "www";

    }

    /**
     * Stage is an inner, non-static class, which before Java 16 may hold static fields only when
     * they are compile-time constants, as these are; callers use AppConstants.Stage.PRODUCTION
     * without any instance.
     */
    public class Stage {
        public static final String PRODUCTION = "PRODUCTION";
        public static final String TESTING = "TESTING";
        public static final String DEVELOPMENT = "DEVELOPMENT";

    }

    /**
     * 提供给Activity或者Fragment间跳转时携带的参数名
     */
    public interface IntentExtrasNamesConstants {
        /**
         * Interface fields are implicitly public static final, so these key strings act as plain
         * constants on both the sending and the receiving side of an intent.
         */
        String _NAME_ID = "_name_id";
        String _NAME_TARGET_ID = "_name_target_id";
        String _EXTRA_ORDER_ID = "order_id";
    }

    public interface AnalyticsInfoConstants {
        String _PAGE_PRODUCT_SELECT = "ChatSelectProduct";
        String _PAGE_PRODUCT_SELECT_ROUTE_ID = "Z13";
    }

    public static final int OPENIM_APPID = 133300;

    public static final String CURRENT_PAGE = "currentPage";
    public static final String APP_ID = "appID";
    public static final String APP_NAME = "appName";
    public static final String APP_VERSION = "appVersion";
    public static final String APP_VERSION_CODE = "versionCode";
    public static final String DEVICE_ID = "deviceId";


    public static final String MOB_TYPE = "mobType";
    public static final String MOB_BRAND = "mobBrand";
    public static final String MOB_OS_VERSION = "osVersion";
    public static final String MOB_RESOLUTION = "resolution";
    public static final String NET_TYPE = "netType";
    public static final String MOB_NUMBER = "Number";
    public static final String PLATEFORM_VERSION = "plateformVersion";

    public static final String OP_ACTIONTIME_STAMP = "actionTimeStamp";
    public static final String OP_AOP_NONCE = "_aop_nonce";

    public static final String OP_PUSH_TOKEN = "pushToken";

    public static final String OP_SUPPLIER_DATA = "getSupplierData";
    public static final String OP_DATA_SETTING = "getDataSettings";
    public static final String OP_UPDATE_DATA_SETTING = "updateDataSettings";


    /**
     * Keys for a push payload's object, type and URL; all three share the push_ prefix, unlike the
     * camelCase operation names nearby.
     */
    public static final String PUSH_OBJECT = "push_object";
    public static final String PUSH_TYPE = "push_type";
    public static final String PUSH_URL = "push_url";

    public class SharePereferenceKeyConstants {

        /**
         * The stored value is looked up by this exact string, so changing it, including the
         * trailing version part, leaves data saved under the old key unread.
         */
        public static final String _SP_SERVER_RETURN_SUPPORT_LANGUAGES = "_sp_server_return_support_languages_v440";

        public static final String _SP_HTTPS_WHITE_LIST = "_sp_https_white_list";

        public static final String PRODUCT_SELECT_RECENT_USE = "product_select_recent_use";
        //5.0版本上来之后第一次打开app
        public static final String IF_FIRST_OPEN_AFTER_VERSION_5_0="if_first_open_after_version_5_0";
    }
    /**
     * Like Stage, an inner class holding only compile-time constants; OS_TYPE is the only member
     * here that reads as a value rather than a field name.
     */
    public class ReqConstants {

        public static final String RQ = "requestData";

        public static final String RQF_OP_TYPE = "operationType";
        public static final String OS_TYPE = "ANDROID";

        public static final String RQF_CLIENT_ID = "clientId";
        public static final String APP_KEY = "appKey";
        public static final String RQF_PAGE_START = "pageStart";
        public static final String RQF_PAGE_SIZE = "pageSize";

        public static final String SIGNATURE = "signature";
    }

    public static final String OP_INIT = "init";

    public static final String OP_SUB_PAC = "subscribe";

    public static final String OP_MULTIP_REQUEST = "multiRequest";

    public static final String OP_UA_TOKEN = "uaToken";
    public static final String OP_UMID_TOKEN = "umidToken";
    public static final String OP_VALID_TOKEN = "validToken";

    public static final String OP_ADD_TAG = "addTag";

    public static final String OP_BIND_ACCOUNT = "bindRelation";

    public static final String OP_GET_PROFILE = "getProfile";

    public static final String OP_REFRESH_TOKEN = "refreshToken";

    public static final String OP_UPLOAD_FILE = "upload";

    public static final String OP_LOGIN = "login";

    //请求结果
    public static final String RES_BLACK = "black";
    public static final String RES_WHITE = "white";
    public static final String RES_OTHER = "other";

    /**
     * A code key is appended directly after "codeKey="; the two prefixes differ only in http
     * versus https.
     */
    public static final String _QR_CODE_PREFIX = "http://m.alibaba.com/qr?codeKey=";
    public static final String _QR_CODE_PREFIX_SSL = "https://m.alibaba.com/qr?codeKey=";


    /**
     * RQF_APP_VERSION has the same value, "appVersion", as APP_VERSION above, so both names refer
     * to one key.
     */
    public static final String RQF_CLIENT_PLATEFORM = "clientPlateform";
    public static final String RQF_CLIENT_VERSION = "clientVersion";
    public static final String RQF_APP_VERSION = "appVersion";
    public static final String RQF_APP_CHANNEL_ID = "app_channelId";
    public static final String RQF_LANG = "lang";
    public static final String RQF_SDK_VERSION = "sdk_version";

    public static final String RQF_PUSH_DEVICE_OS = "deviceOsType";
    public static final String RQF_PUSH_DEVICE_MACHINE_ID = "deviceMachineId";

    public static final String RQF_MSG_ATM = "message_atm";
    public static final String RQF_MSG_SYS = "message_sys";


    /*************淘宝应用参数名***********/
    public static final String TB_CLIENT_ID = "client_id";
    /**
     * Holds the parameter name client_secret, not any secret value.
     */
    public static final String TB_CLIENT_SECRET = "client_secret";
    public static final String TB_SITE = "site";

    /*************登录用户信息***********/
    public static final String RQF_LOGIN_TOKEN ="loginToken";
    public static final String RQF_LOGIN_ID="loginId";
    public static final String RQF_LOGIN_PASSWORD="loginPassword";

    /***********推送SDK相关**********/
    public static final String OP_REGISTER_PUSH_MSG = "registerDeviceToken";

    /*************询盘相关***********/
    public static final String OP_RFQ_SEARCHRESULT = "searchResult";
    public static final String OP_RFQ_SEARCHRESULT_LIST = "requestList";
    public static final String OP_RFQ_SEARCHRESULT_CATEGORY = "categoryList";
    public static final String OP_RFQ_SEARCHRESULT_REGION = "regionList";
    public static final String OP_RFQ_SEARCHRESULT_COUNTRY = "countryList";


    /*************跳转协议**************/
    public static final String _APP_CONFIG_JUMP_GUIDER = "_config_jump_guider_6.11.1";
}
