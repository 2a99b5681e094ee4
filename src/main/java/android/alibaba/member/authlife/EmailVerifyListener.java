package android.alibaba.member.authlife;

/**
 * Hears the end of an e-mail verification.
 */
public interface EmailVerifyListener {

    void onVerifySuccess();

    void onVerifyCanceled();

    void onVerifyFailed(String errorMsg);
}
