package android.alibaba.member;

import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;

/**
 * What the network and app layers ask of the member module: the signed-in account, its token
 * and its refresh, and the sign-in and sign-out notices. The member module installs one at
 * start with {@link #init}.
 */
public abstract class MemberApiDelegate {

    private static volatile MemberApiDelegate sInstance;

    public static void init(MemberApiDelegate delegate) {
        sInstance = delegate;
    }

    /**
     * The delegate installed by {@link #init}; null before.
     */
    public static MemberApiDelegate getInstance() {
        return sInstance;
    }

    public abstract void loginCallback(String accountId, String loginId);

    public abstract void logoutCallback();

    public abstract String getAccessToken();

    /**
     * Gets a new token for the signed-in account; null or a failure when none can be had.
     */
    public abstract AccessToken refreshAccessToken() throws Exception;

    public abstract AccountInfo getLoginAccountInfo();

    /**
     * Forgets the token of the signed-in account.
     */
    public abstract void clearAccessToken();

    /**
     * Reports a code scanned for signing in on another device; null when this module offers no
     * such sign-in.
     */
    public AutoSignInResult notifyAutoSignInCode(String autoSignInCode) throws Exception {
        return null;
    }

    public AutoSignInResult confirmAutoSignInCode(String autoSignInToken) throws Exception {
        return null;
    }

    public AutoSignInResult cancelAutoSignInCode(String autoSignInToken) throws Exception {
        return null;
    }
}
