// Stand-in for the outside library com.ali.user.mobile.login.param (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.login.param;

public class LoginParam {
    public Object deviceTokenKey;
    public Object externParams;
    public Object h5QueryString;
    public Object havanaId;
    public Object isFoundPassword;
    public Object isFromAccount;
    public boolean isFromRegister;
    public Object loginAccount;
    public Object loginSite;
    public Object loginType;
    public Object scene;
    public Object token;
}
