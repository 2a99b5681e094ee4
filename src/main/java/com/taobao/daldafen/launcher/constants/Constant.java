/*
 * Declares shared string constants: keys for ad width and height, the last version code, page and
 * tab codes, a valid-ad flag and a mobile-tips flag, plus the launch action names.
 */
package com.taobao.daldafen.launcher.constants;

/**
 * 变量声明
 */

public class Constant {

    public static final String BUSINESS_ADV_HEIGHT = "business_adv_h";

    public static final String BUSINESS_ADV_WIDTH = "business_adv_w";

    public static final String LAST_VERSION_CODE = "last_version_code";

    public static final String DALDAFEN_OPEN_AND_OPNE_URL = "open_main_and_open_url";
    /**
     * 普通拉起千牛
     */
    public static final String DALDAFEN_START_URL = "open_daldafen_url";

    public static final String KEY_PAGE_CODE = "key_page_code";

    public static final String KEY_TAB_CODE = "key_tab_code";

    public static final String KEY_HAS_VALID_AD ="key_valid_ad";

    public static final String KEY_NEED_SHOW_MOBILE_TIPS = "need_show_tips";
}
