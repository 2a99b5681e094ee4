// Stand-in for the outside library com.taobao.login4android.api (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.login4android.api;

public class Login {
    public static boolean checkSessionValid() {
        return false;
    }
    public static Object getUserId() {
        return null;
    }
}
