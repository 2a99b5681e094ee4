package android.alibaba.member.authlife;

/**
 * Hears the user leave the sign-in page without signing in.
 */
public interface LoginCancelListener {

    void onLoginCancel();
}
