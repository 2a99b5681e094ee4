// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.presenter;

public class TemporarySession {
    public Object autoLoginToken;
    public Object email;
    public Object havanaSsoToken;
    public Object headPicLink;
    public Object nick;
    public Object sessionExpireTime;
    public Object sid;
    public Object ssoToken;
    public Object userId;
}
