// Stand-in for the Weibo SDK: no app to share to or sign in with is present. Only the members the program calls, written from its callers.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    public void getToken() {}
    public boolean isSessionValid() {
        return false;
    }
}
