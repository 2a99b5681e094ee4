// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.biz.autologin;

public class AutoLoginBusiness {
    public void autoLogin(String arg0, String arg1, int arg2, boolean arg3, String arg4) {}
    public void autoLogin(String arg0, String arg1, int arg2, String arg3) {}
    public Object oldLogin(String arg0, String arg1, int arg2, Object arg3) {
        return null;
    }
}
