// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.presenter;

public class TemporarySession {
    public String autoLoginToken;
    public Object email;
    public Object havanaSsoToken;
    public Object headPicLink;
    public String nick;
    public long sessionExpireTime;
    public String sid;
    public Object ssoToken;
    public String userId;
}
