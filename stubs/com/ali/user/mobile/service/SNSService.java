// Stand-in for the outside library com.ali.user.mobile.service (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.service;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.model.UrlParam;

public interface SNSService {
    void onError(Activity arg0, Object arg1);
    void onFastRegOrLoginBind(Activity arg0, String arg1, String arg2, String arg3);
    void onFastRegOrLoginBind(Fragment arg0, String arg1, String arg2, String arg3);
    void onH5(Activity arg0, Object arg1, UrlParam arg2);
    void onLoginBind(Activity arg0, String arg1, String arg2, String arg3, String arg4);
    void onLoginSuccess(Activity arg0, SNSSignInAccount arg1, Object arg2);
    void onLoginSuccess(Fragment arg0, SNSSignInAccount arg1, Object arg2);
    void onRebind(Activity arg0, String arg1, String arg2, String arg3);
    void onToast(Activity arg0, Object arg1);
}
