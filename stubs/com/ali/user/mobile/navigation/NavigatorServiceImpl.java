// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable; the sign-in page it opens is the program's own (AliUserLoginActivity, with the form the program configures), and the other pages open nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.model.UrlParam;
import com.alibaba.fastjson.JSON;

public class NavigatorServiceImpl {
    /** Opens the sign-in page with the given login param (JSON); the calling page closes when asked. */
    public void navToLoginPage(Context context, String loginParam, boolean finishCurrentPage) {
        startPage(context, AliUserLoginActivity.getCallingIntent(context, loginParam, true));
        if (finishCurrentPage && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
    public void openAccountBindPage(Context arg0, String arg1) {}
    public void openBindPage(Context arg0, Boolean arg1, String arg2, String arg3) {}
    /** Opens the sign-in page for the account (none: an empty form), with the caller's extras. */
    public void openLoginPage(Context context, String account, Bundle extras) {
        String loginParam = null;
        if (!TextUtils.isEmpty(account)) {
            LoginParam param = new LoginParam();
            param.loginAccount = account;
            loginParam = JSON.toJSONString(param);
        }
        Intent intent = AliUserLoginActivity.getCallingIntent(context, loginParam, true);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startPage(context, intent);
    }
    public void openRegisterPage(Context arg0, RegistParam arg1) {}
    public void openWebViewPage(Context arg0, UrlParam arg1) {}

    private static void startPage(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
