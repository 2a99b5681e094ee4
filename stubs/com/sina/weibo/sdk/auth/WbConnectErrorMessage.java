// Stand-in for the outside library com.sina.weibo.sdk.auth (not served by a registry): only the members the program calls, written from its callers.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    public Object getErrorCode() {
        return null;
    }
}
