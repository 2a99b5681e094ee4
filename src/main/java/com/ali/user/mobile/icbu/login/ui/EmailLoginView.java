package com.ali.user.mobile.icbu.login.ui;

import com.ali.user.mobile.icbu.login.presenter.BaseLoginView;
import com.ali.user.mobile.rpc.RpcResponse;

/**
 * The e-mail login page that EmailLoginPresenter drives: the login's answers, and the mailed code's.
 */
public interface EmailLoginView extends BaseLoginView {
    void onSendSMSSuccess(long countDown, boolean needWaitInterval);
    void onSMSSendFail(RpcResponse response);
}
