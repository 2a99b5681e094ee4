// Stand-in for the outside library com.ali.user.mobile.login (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.login;

public class LoginType {
    public static final String ALIPAY_ACCOUNT = "alipay_account";
}
