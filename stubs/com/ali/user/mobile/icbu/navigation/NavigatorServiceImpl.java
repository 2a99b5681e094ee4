// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.navigation;

import android.content.Context;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.model.UrlParam;

public class NavigatorServiceImpl {
    public void openRegisterPage(Context arg0, RegistParam arg1) {}
    public void openWebViewPage(Context arg0, UrlParam arg1) {}
}
