/*
 * Holds string and integer keys shared by the container kernel: config group names, engine type
 * values, URL and bundle parameter keys, app info keys, and package error codes with their
 * messages. Nested classes group related constants and hold no state.
 */
package com.taobao.themis.kernel;

public class TMSConstants {
    public static final String GROUP_THEMIS_COMMON_CONFIG = "themis_common_config"; // 全局配置对应的orange Group配置
    public static final String GROUP_TRIVER_COMMON_CONFIG = "triver_common_config";
    public static final String GROUP_ARIVER_COMMON_CONFIG = "ariver_common_config";
    public static final String ORANGE_GROUP_IMPORTANT_CONFIG = "triver_important_config";
    public static final String ORANGE_GROUP_WINDMILL_COMMON = "group_windmill_common";

    // APP RESTFUL 请求SDK版本
    public static final String REQUEST_SDK_VERSION = "1.2.0";

    // App运行引擎类型
    public static final String ENGINE_TYPE_WEB = "web"; // Web 方案
    public static final String ENGINE_TYPE_WEEX2 = "weex2"; // Weex 方案
    public static final String ENGINE_TYPE_MIX = "mix"; // WebView + Weex 混合方案
    public static final String ENGINE_TYPE_CANVAS = "canvas"; // Canvas 渲染方案

    public static final String FROM_TYPE_PUSH_WINDOW = "pushWindow";
    public static final String KEY_AFC_LINK = "_afc_link"; // bc链接的key(私有化创建的url key标识)
    public static final String KEY_AFC_OPEN_LINK = "afc_open_link"; // bc链接的key

    public static final String KEY_OPEN_MODEL = "openModel"; // 小程序openModel参数
    public static final String KEY_BROWSER_LINK = "browser_link"; // h5链接，跳浏览器

    public static final String APP_ID = "_ariver_appid";

    public static final String SHARE_INFO = "share_info";
    public static final String SHARE_INFO_TIME = "share_info_time";

    public static class AppType {
        public static final String TINY_APP = "1"; // TinyApp
    }

    public static final String URL_PARAMS_TMS_ENGINE_TYPE = "tmsEngineType";

    public static class AppInfo {
        public static final String KEY_FRAME_TYPE = "frameTempType";
        public static final String KEY_BIZ_TYPE = "bizType";
        public static final String KEY_SUB_BIZ_TYPE = "subBizType";
    }

    public static class Package {

        /**
         * Each code pairs with the message of the same name below: 1 with DOWNLOAD_ERROR, 2 with
         * PARSE_ERROR.
         */
        public static final int DOWNLOAD_ERROR_CODE = 1;
        public static final int PARSE_ERROR_CODE = 2;

        public static final String DOWNLOAD_ERROR = "download error";
        public static final String PARSE_ERROR = "parse error";
    }

    public static class openMode {
        public static final String KEY_NORMAL_LINK = "normal_link"; // 普通开放链接的key
        /**
         * Same string as the outer KEY_AFC_OPEN_LINK, so either constant matches the same key.
         */
        public static final String KEY_AFC_OPEN_LINK = "afc_open_link"; // bc链接的key
    }

    public static final String KEY_PUSH_WINDOW_PARAM = "pushWindowParam";
    public static final String KEY_MENU_ITEM_CONFIG = "menuItemConfig";
}
