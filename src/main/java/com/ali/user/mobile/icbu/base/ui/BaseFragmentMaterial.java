// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.base.ui;

import android.content.Context;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import com.ali.user.mobile.helper.ActivityUIHelper;
import com.ali.user.mobile.base.BaseLoginFragment;
import com.ali.user.mobile.icbu.login.presenter.BaseLoginView;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

/**
 * Base fragment for the login pages. It gives a body to every BaseLoginView call, most of them
 * empty, and passes dialogs, progress and toasts on to the hosting IcbuBaseActivity when there is
 * one.
 */
public class BaseFragmentMaterial extends Fragment implements BaseLoginView {
    public BaseLoginFragment loginSourcePage;
    public Object loginSourceType;
    /**
     * Set in onAttach only when the context is an IcbuBaseActivity; otherwise it stays null, and
     * the methods that use it do nothing.
     */
    public IcbuBaseActivity mAttachedActivity;
    protected ActivityUIHelper mActivityHelper;
    public CharSequence snsType;
    public Object traceId;
    public Object userId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host of any other kind leaves mAttachedActivity unset, but mActivityHelper is still
        // built from the context.
        if (context instanceof IcbuBaseActivity) {
            mAttachedActivity = (IcbuBaseActivity) context;
        }
        mActivityHelper = new ActivityUIHelper(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutContent();
        // Subclasses return a layout id from getLayoutContent. The default 0 means no layout, so
        // the Fragment's own onCreateView is used and initViews is not called.
        if (layout == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layout, container, false);
        initViews(view);
        return view;
    }

    public ActionBar getSupportActionBar() {
        return mAttachedActivity != null ? mAttachedActivity.getSupportActionBar() : null;
    }

    /**
     * True while the host activity exists and is not finishing. Unlike isActive, it does not check
     * isAdded or isDetached.
     */
    public boolean isActivityAvaiable() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * showProgress, dismissProgress and snackBar use mAttachedActivity, which is fixed at attach
     * time. alert, toast and the loading calls look the activity up again through getBaseActivity.
     */
    public void showProgress(String message) {
        if (mAttachedActivity != null) {
            mAttachedActivity.showProgress(message);
        }
    }

    public void dismissProgress() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissProgressDialog();
        }
    }

    public void snackBar(String message, int duration) {
        if (mAttachedActivity != null) {
            // Anchored on this fragment's root view, which is null until onCreateView has run.
            mAttachedActivity.snackBar(getView(), message, duration, null, null);
        }
    }

    public void alert(String title, String message, String positiveButton, DialogInterface.OnClickListener positiveListener, String negativeButton, DialogInterface.OnClickListener negativeListener) {
        IcbuBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.alert(title, message, positiveButton, positiveListener, negativeButton, negativeListener);
        }
    }
    /**
     * Empty hooks for the login view calls; each page overrides the ones it needs.
     */
    public void clearPasswordInput() {}
    public void countDownTextView(long arg0) {}
    public void dismissAlertDialog() {
        IcbuBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.dismissAlertDialog();
        }
    }
    public void dismissLoading() {
        IcbuBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.dismissProgressDialog();
        }
    }
    /**
     * Null when the fragment has no activity or its activity is not an IcbuBaseActivity, so each
     * call that goes through it does nothing.
     */
    public IcbuBaseActivity getBaseActivity() {
        return getActivity() instanceof IcbuBaseActivity ? (IcbuBaseActivity) getActivity() : null;
    }
    public int getLayoutContent() {
        return 0;
    }
    public void initViews(View arg0) {}
    /**
     * Presenters check this before touching the page. For example, EmailLoginPresenter drops the
     * send-code answer when this is false.
     */
    public boolean isActive() {
        return isAdded() && !isDetached() && getActivity() != null && !getActivity().isFinishing();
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
    /**
     * Shows the activity's progress with an empty message; dismissLoading hides the same dialog
     * through dismissProgressDialog.
     */
    public void showLoading() {
        IcbuBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showProgress("");
        }
    }
    public void toast(String message, int duration) {
        IcbuBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.toast(message, duration);
        }
    }
}
