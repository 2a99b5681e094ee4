// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.register.ui.sms;

public interface RegisterSMSVerificationView {
    void countDownTextView(long arg0);
    default boolean isActive() {
        return false;
    }
    default void onSMSSendFail(Object arg0) {}
    default void onSMSVerifyAndRegisterSuccess(Object arg0) {}
    default void onSMSVerifyFail(Object arg0) {}
}
