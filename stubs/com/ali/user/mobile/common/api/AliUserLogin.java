// Stand-in for the outside library com.ali.user.mobile.common.api (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    public static LoginApprearanceExtensions mAppreanceExtentions;
    public static Object mFindPwdFilter;
    public Object mLoginCaller;
    public static Object mOnActivityResultHandler;
    public static Object mPreLoginFiler;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions arg0) {}
}
