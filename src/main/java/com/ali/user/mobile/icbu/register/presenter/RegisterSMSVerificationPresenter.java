/*
 * Drives the SMS step of registration by forwarding send, resend and verify requests to
 * RegisterComponent and turning each RPC callback into a tracking event plus a call on the
 * attached view. The only shared state is the view reference. The public constructor sets it and
 * onDestory clears it, and the callbacks check it before touching the view, so replies that arrive
 * after teardown are not shown. A successful send or resend starts a 60-second countdown on the
 * view. A failed one reports the server message, or an empty string when the reply is null.
 */
package com.ali.user.mobile.icbu.register.presenter;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.icbu.base.BasePresenter;
import com.ali.user.mobile.icbu.register.RegisterComponent;
import com.ali.user.mobile.icbu.register.ui.sms.RegisterSMSVerificationView;
import com.ali.user.mobile.log.AppMonitorAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResult;

import java.util.Locale;
import java.util.Properties;

public class RegisterSMSVerificationPresenter implements BasePresenter {

    private static final String TAG = RegisterSMSVerificationPresenter.class.getSimpleName();
    /**
     * View that receives results. It is null after onDestory, so every callback tests it before
     * use.
     */
    private RegisterSMSVerificationView mViewer;

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {
        this.mViewer = null;
    }

    /**
     * Hidden so that a presenter cannot be built without a view.
     */
    private RegisterSMSVerificationPresenter() {
    }

    public RegisterSMSVerificationPresenter(RegisterSMSVerificationView mViewer) {
        this.mViewer = mViewer;
    }

    // 发送验证码
    public void sendSMS(OceanRegisterParam param) {
        RegisterComponent.getInstance().sendSMS(param, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse data) {
                // Tracking properties for a successful send, with result "T". The app language is
                // added only when the data provider reports a locale.
                Properties properties = new Properties();
                properties.setProperty("result", "T");
                Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
                if(locale != null)
                	properties.setProperty("app_language", locale.toString());
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Send_Msg_Result", properties);
                if (mViewer != null && mViewer.isActive()) {
                    // 60000 ms, that is 60 seconds, is handed to the view's countdown.
                    mViewer.countDownTextView(60000L);
                }
            }

            @Override
            public void onError(RpcResponse data) {
                onFail(data);
            }

            @Override
            public void onSystemError(RpcResponse data) {
                onFail(data);
            }

            // Shared by onError and onSystemError, so business and system failures look the same
            // to the user. A null reply becomes an empty message instead of throwing.
            private void onFail(RpcResponse data) {
                Properties properties = new Properties();
                properties.setProperty("result", "F");
                // The four-argument sendUT also carries the failure message, or "" for a null
                // reply.
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Send_Msg_Result", data == null ? "" : data.message, properties);
                if (mViewer != null && mViewer.isActive()) {
                    mViewer.onSMSSendFail(data == null ? "" : data.message);
                }
            }

        });
    }

    public void resendSMS(OceanRegisterParam param) {
        RegisterComponent.getInstance().resendSMS(param, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse data) {
                Properties properties = new Properties();
                properties.setProperty("result", "T");
                Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
                if(locale != null)
                	properties.setProperty("app_language", locale.toString());
                // Resend uses its own event name so it can be told apart from the first send in
                // tracking.
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Send_Msg_Then_Result", properties);
                if (mViewer != null) {
                    mViewer.countDownTextView(60000L);
                }
            }

            @Override
            public void onError(RpcResponse data) {
                onFail(data);
            }

            @Override
            public void onSystemError(RpcResponse data) {
                onFail(data);
            }

            private void onFail(RpcResponse data) {
                Properties properties = new Properties();
                properties.setProperty("result", "F");
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Send_Msg_Then_Result", data == null ? "" : data.message, properties);
                if (mViewer != null && mViewer.isActive()) {
                    mViewer.onSMSSendFail(data == null ? "" : data.message);
                }
            }

        });
    }

    /**
     * 验证验证码并注册
     */
    public void verifySMS(OceanRegisterParam param) {
        RegisterComponent.getInstance().verifySMS(param, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse data) {
                if (mViewer != null && mViewer.isActive()) {
                    // The verify RPC is expected to deliver an OceanRegisterResponseData. The cast
                    // relies on that.
                    OceanRegisterResponseData returnData = (OceanRegisterResponseData) data;
                    // A reply with no payload ends here with no tracking and no view callback, so
                    // the view keeps its current state.
                    if (returnData == null || returnData.returnValue == null) {
                        return;
                    }

                    if ("SUCCESS".equals(data.actionType)) {
                        Properties properties = new Properties();
                        properties.setProperty("result", "continueLoginToken");
                        Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
                        if(locale != null)
                        	properties.setProperty("app_language", locale.toString());

                        UserTrackAdapter.sendUT("ICBU_Page_Msg", "Check_Msg_Result", properties);
                        AppMonitorAdapter.commitSuccess("Page_Member_Register", "Register_Result_Message");
                        // The returned value is cast to OceanRegisterResult. Its
                        // continueLoginToken is passed to the view, which uses it for the
                        // follow-up login.
                        mViewer.onSMSVerifyAndRegisterSuccess(((OceanRegisterResult) returnData.returnValue).continueLoginToken);
                    } else {

                        Properties properties = new Properties();
                        // Properties is a Hashtable and rejects null values, hence the "" fallback
                        // for a missing message.
                        properties.setProperty("checkErrorMsg", data.message == null ? "" : data.message);
                        UserTrackAdapter.sendUT("ICBU_Page_Msg", "Check_Msg_Result", "" + data.code, properties);
                        // The failure metric carries the response code as a string so that
                        // failures can be grouped by code.
                        AppMonitorAdapter.commitFail("Page_Member_Register", "Register_Result_Message", "0", String.valueOf(data.code));
                        mViewer.onSMSVerifyFail(data.message);
                    }
                }
            }

            @Override
            public void onError(RpcResponse data) {
                onFail(data);
            }

            @Override
            public void onSystemError(RpcResponse data) {
                onFail(data);
            }

            // Unlike the success path, this one notifies the view before tracking. A null reply
            // yields "" for both the message and the code.
            private void onFail(RpcResponse data) {
                if (mViewer != null && mViewer.isActive()) {
                    mViewer.onSMSVerifyFail(data == null ? "" : data.message);
                }
                Properties properties = new Properties();
                properties.setProperty("checkErrorMsg", data == null || data.message == null ? "" : data.message);
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Check_Msg_Result", data == null ? "" : data.code + "", properties);
                AppMonitorAdapter.commitFail("Page_Member_Register", "Register_Result_Message", "0", data == null ? "" : String.valueOf(data.code));
            }

        });
    }


}
