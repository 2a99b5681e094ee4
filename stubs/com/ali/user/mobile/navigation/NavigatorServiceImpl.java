// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable; the sign-in, register and web pages it opens are the program's own (AliUserLoginActivity with the form the program configures, AliUserRegisterActivity, the sign-in screens' WebViewActivity), and the bind pages open nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.icbu.register.ui.form.AliUserRegisterActivity;
import com.ali.user.mobile.icbu.webview.WebViewActivity;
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
    /** Opens the register page with the form the program configures, for the site the param names. */
    public void openRegisterPage(Context context, RegistParam param) {
        Intent intent = new Intent(context, AliUserRegisterActivity.class);
        if (param != null && param.registSite != null) {
            intent.putExtra("PARAM_SITE", param.registSite.intValue());
        }
        startPage(context, intent);
    }
    /** Opens the sign-in screens' web page on the param's url. */
    public void openWebViewPage(Context context, UrlParam param) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("UrlKey", param.url);
        intent.putExtra("scene", param.scene);
        startPage(context, intent);
    }

    private static void startPage(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
