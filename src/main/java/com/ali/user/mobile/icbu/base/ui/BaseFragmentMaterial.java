// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.base.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import com.ali.user.mobile.base.BaseLoginFragment;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class BaseFragmentMaterial extends Fragment {
    public BaseLoginFragment loginSourcePage;
    public Object loginSourceType;
    public Object mAttachedActivity;
    public CharSequence snsType;
    public Object traceId;
    public Object userId;

    public void alert(String arg0, String arg1, String arg2, DialogInterface.OnClickListener arg3, String arg4, DialogInterface.OnClickListener arg5) {}
    public void clearPasswordInput() {}
    public void countDownTextView(long arg0) {}
    public void dismissAlertDialog() {}
    public void dismissLoading() {}
    public IcbuBaseActivity getBaseActivity() {
        return null;
    }
    public int getLayoutContent() {
        return 0;
    }
    public void initViews(View arg0) {}
    public boolean isActive() {
        return false;
    }
    public boolean isBindMode() {
        return false;
    }
    public void onError(RpcResponse arg0) {}
    public void onPwdError() {}
    public void onSMSSendFail(RpcResponse arg0) {}
    public void onSMSSendFail(String arg0) {}
    public void onSMSVerifyAndRegisterSuccess(String arg0) {}
    public void onSMSVerifyFail(String arg0) {}
    public void onSendSMSSuccess(long arg0, boolean arg1) {}
    public void onSmartLockFailed(int arg0) {}
    public void onSmartLockShowFail() {}
    public void onSmartLockShowSuccess() {}
    public void onSmartLockSuccess(String arg0, String arg1) {}
    public void onSuccess(String arg0, RpcResponse arg1) {}
    public void setLoginAccountInfo(String arg0, String arg1) {}
    public void show(Context arg0, ImageView arg1, String arg2) {}
    public void showFindPasswordAlert(LoginParam arg0, RpcResponse<LoginReturnData> arg1) {}
    public void showLoading() {}
    public void toast(String arg0, int arg1) {}
}
