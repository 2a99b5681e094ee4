// Stand-in for the message SDK wrapper: LoginMgr, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.login;

public class LoginMgr {
    public static com.taobao.messagesdkwrapper.messagesdk.login.LoginMgr getInstance(String arg0, String arg1) { return null; }
    public com.taobao.messagesdkwrapper.messagesdk.login.LoginService getLoginService() { return null; }
    public void initLoginMgr(Object arg0) {}
}
