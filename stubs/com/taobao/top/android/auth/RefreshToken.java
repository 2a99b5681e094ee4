// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android.auth;

public class RefreshToken {
    public Object getReExpiresIn() {
        return null;
    }
    public Object getValue() {
        return null;
    }
}
