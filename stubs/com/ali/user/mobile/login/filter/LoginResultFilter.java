// Stand-in for the outside library com.ali.user.mobile.login.filter (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.login.filter;

public interface LoginResultFilter {
    void afterViews();
    void onError(Object arg0);
    void onPwdError();
    void onShowFindPwdInAlert();
    void onSuccess(Object arg0, boolean arg1);
}
