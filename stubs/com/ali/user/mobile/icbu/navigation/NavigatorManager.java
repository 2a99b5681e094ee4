// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable; the pages it opens are the program's own sign-in and register screens, with the extras each reads (the change-bind page opens nothing). Only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import com.ali.user.mobile.icbu.login.ui.AliUserEmailLoginActivity;
import com.ali.user.mobile.icbu.register.ui.countrylist.AliUserRegisterCountryListActivity;
import com.ali.user.mobile.icbu.register.ui.form.AliUserRegisterActivity;
import com.ali.user.mobile.icbu.register.ui.sms.AliUserRegisterSMSVerificationActivity;
import com.ali.user.mobile.icbu.webview.WebViewActivity;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.navigation.NavigatorServiceImpl;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;

public class NavigatorManager {
    /** The country list's answer, which the SMS page and the register page read in onActivityResult. */
    private static final int REQUEST_COUNTRY_LIST = 1992;
    /** The web page's answer, which the login presenter reads in onActivityResult. */
    private static final int REQUEST_WEB_VIEW = 257;

    private static final NavigatorManager INSTANCE = new NavigatorManager();
    public static NavigatorManager getInstance() {
        return INSTANCE;
    }
    public void navToChangeBindPage(Activity arg0, Bundle arg1, boolean arg2) {}
    public void navToCountryListPage(FragmentActivity activity, boolean excludeChina) {
        activity.startActivityForResult(AliUserRegisterCountryListActivity.getCallingIntent(activity, excludeChina), REQUEST_COUNTRY_LIST);
    }
    public void navToEmailLoginPage(FragmentActivity activity, String loginParam, String email) {
        activity.startActivity(AliUserEmailLoginActivity.getCallingIntent(activity, loginParam, email));
    }
    public void navToLoginPage(Activity activity, String loginParam, boolean finishCurrentPage) {
        new NavigatorServiceImpl().navToLoginPage(activity, loginParam, finishCurrentPage);
    }
    /** The register page with the form the program configures; an SNS account's e-mail fills the form's e-mail. */
    public void navToRegisterPage(Activity activity, SNSSignInAccount account) {
        Intent intent = new Intent(activity, AliUserRegisterActivity.class);
        if (account != null) {
            intent.putExtra("PARAM_EMAIL", account.email);
        }
        activity.startActivity(intent);
    }
    public void navToSMSVerficationPage(Activity activity, String sessionId, String phoneNum, RegisterCountryModel countryData, String snsType) {
        activity.startActivity(AliUserRegisterSMSVerificationActivity.getCallingIntent(activity, sessionId, phoneNum, countryData, snsType));
    }
    public void navToWebViewPage(Activity activity, String url, LoginParam loginParam, LoginReturnData loginReturnData) {
        activity.startActivityForResult(WebViewActivity.getCallingIntent(activity, url, loginParam, loginReturnData), REQUEST_WEB_VIEW);
    }
}
