// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.api;

public class Login {
    public static boolean checkSessionValid() {
        return false;
    }
    public static Object getUserId() {
        return null;
    }
}
