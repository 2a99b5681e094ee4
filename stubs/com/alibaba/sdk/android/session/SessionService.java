// Stand-in for the outside library com.alibaba.sdk.android.session (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.session.model.Session;

public class SessionService {
    public Result<String> getSId() {
        return null;
    }
    public Result<Session> getSession() {
        return null;
    }
    public void refreshSId() {}
}
