/*
 * Tracking constants for the login page: its spm and page name, plus control names for switching
 * account, logging in and logging out.
 */
package com.taobao.qianniu.module.settings;

/**
 * 登录页面统一埋点
 */
public class QNTrackLoginModule {

    public static class Login {
        public static final String pageSpm = "a2141.7631782";
        public static final String pageName = "Page_login";
        public static final String button_switchAccount = "button-switch";
        public static final String button_start = "button-login";
        public static final String button_logout = "button-logout";
    }
}
