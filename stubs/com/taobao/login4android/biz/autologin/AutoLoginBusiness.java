// Stand-in for the outside library com.taobao.login4android.biz.autologin (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.login4android.biz.autologin;

public class AutoLoginBusiness {
    public void autoLogin(String arg0, String arg1, int arg2, boolean arg3, String arg4) {}
    public void autoLogin(String arg0, String arg1, int arg2, String arg3) {}
}
