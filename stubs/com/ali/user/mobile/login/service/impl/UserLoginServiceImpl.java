// Stand-in for the outside library com.ali.user.mobile.login.service.impl (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.login.service.impl;

public class UserLoginServiceImpl {
    private static final UserLoginServiceImpl INSTANCE = new UserLoginServiceImpl();
    public static UserLoginServiceImpl getInstance() {
        return INSTANCE;
    }
}
