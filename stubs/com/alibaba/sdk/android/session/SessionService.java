// Stand-in for the outside library com.alibaba.sdk.android.session (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.session;

public class SessionService {
    public void getSId() {}
    public void getSession() {}
    public void refreshSId() {}
}
