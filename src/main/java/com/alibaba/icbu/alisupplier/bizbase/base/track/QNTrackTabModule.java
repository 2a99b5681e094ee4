/*
 * Holds string constants for one page group, Daldafen, covering its tabs, buttons, banners and
 * exposure values, with no methods or state. The fields are compile-time constants copied into
 * callers when they compile. Values follow several spellings: tab_ and button_ with underscores,
 * button- with hyphens, and exposure_ with mixed case. String equality is case-sensitive, so each
 * must be matched exactly.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

public class QNTrackTabModule {
    public static class Daldafen {
        public static final String pageName = "Page_Alisupplier";
        public static final String pageSpm = "a271x.11427699";
        public static final String TAB_MESSAGE = "tab_message";
        public static final String TAB_ME = "tab_me";
        public static final String TAB_MAIN = "tab_main";
        public static final String TAB_NIUBA = "tab_niuba";

        public static final String button_CONTACTS = "button-contacts";
        public static final String button_FW = "button-fw";
        public static final String button_CLOSE = "button-closewindow";
        /**
         * The value shares no word with the field name, so search by value when tracing it.
         */
        public static final String button_arrive = "button-push";
        public static final String button_LOAD_EVALUATE = "button-load-evaluate";
        public static final String button_PROCESS_START = "button-process-start";
        public static final String button_SHOW_EVALUATE = "button-show-evaluate";

        public static final String button_HOME_TOPBANNER = "button_home_topBanner";
        public static final String button_HOME_MIDBANNER = "button_home_midBanner";
        public static final String button_HOME_TOUTIAO = "button_home_toutiao";
        public static final String button_FRONTSCREEN = "button_frontScreen";

        /**
         * Each exposure_ value pairs with the click value of the same suffix above, as
         * button_home_topBanner pairs with exposure_home_topBanner; the mixed case in both must
         * match.
         */
        public static final String button_EXPOSURE_HOME_TOPBANNER = "exposure_home_topBanner";
        public static final String button_EXPOSURE_HOME_MIDBANNER = "exposure_home_midBanner";
        public static final String button_EXPOSURE_HOME_TOUTIAO = "exposure_home_toutiao";
        public static final String button_EXPOSURE_FRONTSCREEN = "exposure_frontScreen";

        public static final String button_notification = "button-notification";
        public static final String button_notificationClick = "button-notificationClick";
    }

}
