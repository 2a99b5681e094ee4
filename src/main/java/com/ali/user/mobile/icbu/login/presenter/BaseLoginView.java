// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.presenter;

import android.content.DialogInterface;

import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

/**
 * The page a login presenter drives.
 */
public interface BaseLoginView {
    void alert(String title, String msg, String positive, DialogInterface.OnClickListener positiveListener,
               String negative, DialogInterface.OnClickListener negativeListener);
    void dismissAlertDialog();
    void dismissLoading();
    /**
     * May return null, so callers that reach the activity through it must check first.
     */
    IcbuBaseActivity getBaseActivity();
    /**
     * Presenters check this before each call back to the page, since a network answer can arrive
     * after the page has closed.
     */
    boolean isActive();
    void onError(RpcResponse<LoginReturnData> response);
    void onSuccess(String loginType, RpcResponse<LoginReturnData> response);
    void showLoading();
    void toast(String msg, int duration);
}
