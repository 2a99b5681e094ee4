// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.service;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.model.UrlParam;

public interface SNSService {
    default void onError(Activity arg0, Object arg1) {}
    void onFastRegOrLoginBind(Activity arg0, String arg1, String arg2, String arg3);
    void onFastRegOrLoginBind(Fragment arg0, String arg1, String arg2, String arg3);
    default void onH5(Activity arg0, Object arg1, UrlParam arg2) {}
    void onLoginBind(Activity arg0, String arg1, String arg2, String arg3, String arg4);
    default void onLoginSuccess(Activity arg0, SNSSignInAccount arg1, Object arg2) {}
    default void onLoginSuccess(Fragment arg0, SNSSignInAccount arg1, Object arg2) {}
    void onRebind(Activity arg0, String arg1, String arg2, String arg3);
    default void onToast(Activity arg0, Object arg1) {}
}
