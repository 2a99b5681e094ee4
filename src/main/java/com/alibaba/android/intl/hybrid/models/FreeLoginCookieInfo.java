package com.alibaba.android.intl.hybrid.models;

/**
 * What the web pages need to log in the signed-in account: the passport url that sets its
 * cookies.
 */
public class FreeLoginCookieInfo {
    public String passportUrl;
}
