// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.register.ui.sms;

public interface RegisterSMSVerificationView {
    void countDownTextView(long arg0);
    default boolean isActive() {
        return false;
    }
    void onSMSSendFail(data == nu[...]ssage arg0);
    void onSMSVerifyAndRegisterSuccess(Object arg0);
    void onSMSVerifyFail(data == nu[...]ssage arg0);

    public static class data {
    }
}
