// Stand-in for the outside library com.taobao.login4android.biz.logout (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.login4android.biz.logout;

public class LogoutBusiness {
    public void logout(int arg0, String arg1, String arg2, String arg3) {}
}
