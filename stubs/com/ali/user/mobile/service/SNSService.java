// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.service;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public interface SNSService {
    default void onError(Activity activity, RpcResponse<LoginReturnData> response) {}
    void onFastRegOrLoginBind(Activity arg0, String arg1, String arg2, String arg3);
    void onFastRegOrLoginBind(Fragment arg0, String arg1, String arg2, String arg3);
    default void onH5(Activity activity, RpcResponse<LoginReturnData> response, UrlParam extras) {}
    void onLoginBind(Activity arg0, String arg1, String arg2, String arg3, String arg4);
    default void onLoginSuccess(Activity activity, SNSSignInAccount account, RpcResponse<LoginReturnData> response) {}
    default void onLoginSuccess(Fragment fragment, SNSSignInAccount account, RpcResponse<LoginReturnData> response) {}
    void onRebind(Activity arg0, String arg1, String arg2, String arg3);
    default void onToast(Activity activity, RpcResponse<LoginReturnData> response) {}
    /** Shows a short message on the sign-in screen; nothing here shows it. */
    default void toast(Fragment fragment, String reason) {}
    default void toast(Activity activity, String reason) {}
}
