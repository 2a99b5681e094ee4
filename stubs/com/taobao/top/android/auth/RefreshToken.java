// Stand-in for the outside library com.taobao.top.android.auth (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.top.android.auth;

public class RefreshToken {
    public Object getReExpiresIn() {
        return null;
    }
    public Object getValue() {
        return null;
    }
}
