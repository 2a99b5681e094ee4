// Stand-in for the outside library com.alibaba.sdk.android.session.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.session.model;

public class Session {
    public String getUserId() {
        return null;
    }
}
