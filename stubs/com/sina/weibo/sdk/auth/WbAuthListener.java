// Stand-in for the outside library com.sina.weibo.sdk.auth (not served by a registry): only the members the program calls, written from its callers.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void cancel();
    void onFailure(WbConnectErrorMessage arg0);
    void onSuccess(Oauth2AccessToken arg0);
}
