// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.service;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.ali.user.mobile.callback.RpcRequestCallbackWithCode;
import com.ali.user.mobile.model.UrlParam;

public class RpcService {
    public Object getAppKey(int arg0) {
        return null;
    }
    public void navToLoginPage(Object arg0, String arg1, boolean arg2, boolean arg3) {}
    public void openWebViewPage(Object arg0, UrlParam arg1) {}
    /** No RPC server is reachable: the answer is always empty. */
    public <T> T post(Object request, Class<T> type) {
        return null;
    }
    public void remoteBusiness(Object arg0, Class<?> arg1, RpcRequestCallbackWithCode arg2) {}
    public void startWebViewForResult(Activity arg0, UrlParam arg1) {}
    public void toast(Activity arg0, String arg1) {}
    public void toast(Fragment arg0, String arg1) {}
}
