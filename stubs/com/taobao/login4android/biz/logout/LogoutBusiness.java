// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.biz.logout;

public class LogoutBusiness {
    public void logout(int arg0, String arg1, String arg2, String arg3) {}
}
