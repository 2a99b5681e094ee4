package android.alibaba.member.authlife;

/**
 * Hears the sign-in life of the member account: sign-in, sign-out, the first load of the saved
 * account and the refresh of its access token.
 */
public interface AuthLifecycleListener {

    void onAccountLogin(String aliId, String loginId, boolean isSuccess);

    void onAccountLogout(String aliId, String loginId);

    void onPostAccountLoadFinished(boolean hasAccountLogin);

    void onRefreshAccessToken(String aliId, String loginId, String accessToken, boolean isSuccess);
}
