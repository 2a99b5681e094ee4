package android.alibaba.member.authlife;

/**
 * Hears the sign-in page open, with the address it shows.
 */
public interface LoginPageOpenListener {

    void onLoginPageOpen(String loginPageUrl);
}
