// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.navigation;

import android.content.Context;
import android.os.Bundle;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.model.UrlParam;

public class NavigatorServiceImpl {
    public void navToLoginPage(Context arg0, String arg1, boolean arg2) {}
    public void openAccountBindPage(Context arg0, String arg1) {}
    public void openBindPage(Context arg0, Boolean arg1, String arg2, String arg3) {}
    public void openLoginPage(Context arg0, String arg1, Bundle arg2) {}
    public void openRegisterPage(Context arg0, RegistParam arg1) {}
    public void openWebViewPage(Context arg0, UrlParam arg1) {}
}
