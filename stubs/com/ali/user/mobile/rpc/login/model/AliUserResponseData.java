// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.rpc.login.model;

public class AliUserResponseData {
    public String autoLoginToken;
    public String[] cookies;
    public String ecode;
    public Object email;
    public long expires;
    public long havanaId;
    public String havanaSsoToken;
    public long havanaSsoTokenExpiredTime;
    public Object headPicLink;
    public Long loginTime;
    public String nick;
    public String sid;
    public Object ssoToken;
    public String userId;
}
