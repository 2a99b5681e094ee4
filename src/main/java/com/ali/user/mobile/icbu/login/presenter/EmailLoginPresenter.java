package com.ali.user.mobile.icbu.login.presenter;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.icbu.login.ui.EmailLoginView;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;

/**
 * Presenter of the e-mail login page: a code is mailed to the account, and the login sends it in
 * the password's place; the login flow is the base presenter's.
 */
public class EmailLoginPresenter extends BaseLoginPresenter {

    public EmailLoginPresenter(EmailLoginView viewer, LoginParam param) {
        super(viewer, param);
    }

    public void buildLoginParam(String verifyCode) {
        buildLoginParam(mLoginParam.loginAccount, verifyCode);
        mLoginParam.isEmailLogin = true;
    }

    /**
     * The sign-in service's answer reaches the page while it is active.
     */
    public void getVerifyCode() {
        UserLoginServiceImpl.getInstance().sendEmailCode(mLoginParam, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                if (mViewer != null && mViewer.isActive()) {
                    ((EmailLoginView) mViewer).onSendSMSSuccess(60000L, false);
                }
            }

            @Override
            public void onError(RpcResponse response) {
                if (mViewer != null && mViewer.isActive()) {
                    ((EmailLoginView) mViewer).onSMSSendFail(response);
                }
            }

            @Override
            public void onSystemError(RpcResponse response) {
                onError(response);
            }
        });
    }
}
