// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
// The sign-in broadcasts, named as the broadcast intents' actions.
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_IV_FAIL,
    NOTIFY_IV_SKIP,
    NOTIFY_IV_SUCCESS,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGOUT,
    NOTIFY_REGISTER_SUCCESS,
    NOTIFY_SNS_ACTION,
    NOTIFY_SNS_AUTH_FAIL
}
