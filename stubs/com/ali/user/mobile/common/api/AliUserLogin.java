// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    public static LoginApprearanceExtensions mAppreanceExtentions;
    public static Object mFindPwdFilter;
    public static LoginCaller mLoginCaller;
    public static Object mOnActivityResultHandler;
    public static Object mPreLoginFiler;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions arg0) {
        mAppreanceExtentions = arg0;
    }
}
