// Written from the program's own callers: the members they use.
package com.ali.user.mobile.login.ui;

public class UrlTokenLogin {
    public static void resetLoginFlag() {}
}
