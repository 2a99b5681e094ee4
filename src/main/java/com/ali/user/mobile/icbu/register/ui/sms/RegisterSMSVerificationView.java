// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.register.ui.sms;

public interface RegisterSMSVerificationView {
    void countDownTextView(long arg0);
    boolean isActive();
    void onSMSSendFail(String errorMsg);
    void onSMSVerifyAndRegisterSuccess(String token);
    void onSMSVerifyFail(String errorMsg);
}
