/*
 * Defines string key constants, and its only code is a static block that calls ReportUtil when the
 * class initializes.
 */
package com.daldafen.launcher.constants;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class Constant {
    public static final String KEY_NEED_SHOW_MOBILE_TIPS = "need_show_tips";
    public static final String KEY_HAS_VALID_AD = "key_valid_ad";
    public static final String KEY_PAGE_CODE = "key_page_code";
    public static final String KEY_TAB_CODE = "key_tab_code";
    public static final String LAST_VERSION = "last_version";

    public static final String DALDAFEN_START_URL = "open_daldafen_url";
    public static final String DALDAFEN_OPEN_AND_OPNE_URL = "open_main_and_open_url";

    public static final String BUSINESS_ADV_WIDTH = "business_adv_w";
    public static final String BUSINESS_ADV_HEIGHT = "business_adv_h";

    static {
        // Every field is a compile-time constant that callers inline, so reading one does not
        // initialize this class, and these calls run only when something else triggers
        // initialization.
        ReportUtil.by(346393195);
    }
}
