// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.navigation;

import android.app.Activity;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class NavigatorManager {
    private static final NavigatorManager INSTANCE = new NavigatorManager();
    public static NavigatorManager getInstance() {
        return INSTANCE;
    }
    public void navToChangeBindPage(Activity arg0, Bundle arg1, boolean arg2) {}
    public void navToCountryListPage(FragmentActivity arg0, boolean arg1) {}
    public void navToEmailLoginPage(FragmentActivity arg0, String arg1, String arg2) {}
    public void navToLoginPage(Activity arg0, String arg1, boolean arg2) {}
    public void navToRegisterPage(Activity arg0, SNSSignInAccount arg1) {}
    public void navToSMSVerficationPage(Activity arg0, String arg1, String arg2, Object arg3, String arg4) {}
    public void navToWebViewPage(Activity arg0, String arg1, LoginParam arg2, LoginReturnData arg3) {}
}
