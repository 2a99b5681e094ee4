// Written from the program's own callers: the members they use.
package com.taobao.login4android.login;

public class LoginController {
    private static final LoginController INSTANCE = new LoginController();
    public static LoginController getInstance() {
        return INSTANCE;
    }
}
