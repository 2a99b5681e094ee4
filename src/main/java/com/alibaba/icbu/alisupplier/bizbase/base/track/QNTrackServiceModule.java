/*
 * Holds page and button string constants for account and related pages in four static nested
 * groups, each with a pageName and a pageSpm. All fields are compile-time constants copied into
 * callers when they compile, so a changed value reaches a caller only after that caller is
 * recompiled.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

public class QNTrackServiceModule {
    public static class Fw {
        public static final String pageName = "Page_fw";
        public static final String pageSpm = "a21ah.8593002";
    }

    public static class Accounthome {
        public static final String pageName = "Page_accounthome";
        public static final String pageSpm = "a21ah.8216063";
        public static final String button_attention = "button-attention";
        public static final String button_feed = "button-feed";
        public static final String button_menu = "button-menu";
    }
    public static class Moreaccount {
        public static final String pageName = "Page_moreaccount";
        public static final String pageSpm = "a21ah.8223349";
        public static final String button_search = "button-search";
        public static final String button_accounthead = "button-accounthead";
        public static final String button_newtab = "button-newtab";
        public static final String button_hottab = "button-hottab";
        /**
         * Same value as Accounthome.button_attention, so only the page constants tell the two
         * groups' attention values apart.
         */
        public static final String button_attention = "button-attention";
    }

    public static class Myaccount {
        public static final String pageName = "Page_myaccount";
        public static final String pageSpm = "a21ah.8223350";
        public static final String button_account = "button-account";
    }
}
