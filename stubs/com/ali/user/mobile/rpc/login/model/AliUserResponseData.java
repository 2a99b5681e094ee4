// Stand-in for the outside library com.ali.user.mobile.rpc.login.model (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.rpc.login.model;

public class AliUserResponseData {
    public CharSequence autoLoginToken;
    public String[] cookies;
    public String ecode;
    public Object email;
    public long expires;
    public Object havanaId;
    public Object havanaSsoToken;
    public Object havanaSsoTokenExpiredTime;
    public Object headPicLink;
    public Long loginTime;
    public String nick;
    public CharSequence sid;
    public Object ssoToken;
    public String userId;
}
