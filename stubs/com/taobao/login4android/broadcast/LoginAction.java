// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.broadcast;

public class LoginAction {
    public static final String NOTIFY_IV_FAIL = "notify_iv_fail";
    public static final String NOTIFY_IV_SKIP = "notify_iv_skip";
    public static final String NOTIFY_IV_SUCCESS = "notify_iv_success";
    public static final String NOTIFY_LOGIN_FAILED = "notify_login_failed";
    public static final String NOTIFY_LOGOUT = "notify_logout";
    public static final String NOTIFY_REGISTER_SUCCESS = "notify_register_success";
    public static final String NOTIFY_SNS_ACTION = "notify_sns_action";
    public static final String NOTIFY_SNS_AUTH_FAIL = "notify_sns_auth_fail";

    public static LoginAction valueOf(String arg0) {
        return new LoginAction();
    }
}
