// Stand-in for the Weibo SDK: no app to share to or sign in with is present. Only the members the program calls, written from its callers.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void cancel();
    void onFailure(WbConnectErrorMessage arg0);
    void onSuccess(Oauth2AccessToken arg0);
}
