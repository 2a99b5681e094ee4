// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.login.param;

import android.content.Context;

public class LoginParam {
    public Object deviceTokenKey;
    public Context externParams;
    public Object h5QueryString;
    public Object havanaId;
    public Object isFoundPassword;
    public boolean isFromAccount;
    public boolean isFromRegister;
    public String loginAccount;
    public Object loginSite;
    public CharSequence loginType;
    public Object scene;
    public Object token;
}
