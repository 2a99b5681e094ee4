// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.login.filter;

import android.content.Context;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.url.model.AccountCenterParam;

public interface LoginFilter {
    Object alimember_alert_findpwd = null;
    Object aliuser_tb_login_exception = null;
    Object find_pwd_confirm = null;

    void dismissProgress();
    default boolean filter(Object arg0) {
        return false;
    }
    default void getType() {}
    void login(LoginParam arg0);
    void showProgress(String arg0);
    void toForgetPassword(Context arg0);
    void toForgetPassword(Context arg0, AccountCenterParam arg1);
    void toForgetPasswordWithHavanaid(Context arg0, int arg1, String arg2);
    void toRegist(Context arg0, RegistParam arg1);
    default Object trim() {
        return null;
    }
}
