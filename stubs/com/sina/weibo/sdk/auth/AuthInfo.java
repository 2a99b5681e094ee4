// Stand-in for the Weibo SDK: no app to share to or sign in with is present. Only the members the program calls, written from its callers.
package com.sina.weibo.sdk.auth;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class AuthInfo {
    public AuthInfo(DataProviderFactory arg0, String arg1, String arg2, String arg3) {}
}
