// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.login.filter;

public interface LoginResultFilter {
    void onError(Object arg0);
    void onPwdError();
    void onShowFindPwdInAlert();
    void onSuccess(Object arg0, boolean arg1);
}
