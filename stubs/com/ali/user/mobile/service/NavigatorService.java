// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.service;

import android.content.Context;
import android.os.Bundle;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.model.UrlParam;

public interface NavigatorService {
    void navToLoginPage(Context arg0, String arg1, boolean arg2);
    void openAccountBindPage(Context arg0, String arg1);
    void openBindPage(Context arg0, Boolean arg1, String arg2, String arg3);
    void openLoginPage(Context arg0, String arg1, Bundle arg2);
    void openRegisterPage(Context arg0, RegistParam arg1);
    void openWebViewPage(Context arg0, UrlParam arg1);
}
