// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.login.param;

public class LoginParam {
    public String deviceTokenKey;
    public java.util.Map<String, String> externParams;
    public String h5QueryString;
    public long havanaId;
    public boolean isFoundPassword;
    public boolean isFromAccount;
    public boolean isFromRegister;
    public String loginAccount;
    public Integer loginSite;
    public CharSequence loginType;
    public String scene;
    public String token;
}
