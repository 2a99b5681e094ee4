/*
 * Keeps one process-wide set of listener lists for sign-in events and sends each event to the
 * matching list. Register methods ignore null and already-present listeners, so each list holds a
 * listener at most once, in registration order. Every notify method loops over a fresh copy of its
 * list, so a callback may register or unregister without breaking the loop. The Account-based
 * overloads turn an Account into string ids and pass them to the string overloads, which do the
 * dispatch.
 */
package android.alibaba.member.lifecycle;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.authlife.EmailVerifyListener;
import android.alibaba.member.authlife.LoginCancelListener;
import android.alibaba.member.authlife.LoginPageOpenListener;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

import java.util.ArrayList;
import java.util.List;

public class AuthLifeCycleCenter {

    /**
     * The holder is initialised on the first getInstance call, and JVM class initialisation makes
     * that single construction happen once even when threads race.
     */
    static class InstanceHolder {
        static AuthLifeCycleCenter sInstance = new AuthLifeCycleCenter();

        private InstanceHolder() {
        }
    }

    public static AuthLifeCycleCenter getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Each list is filled by its register method and read by the matching notify methods;
     * registration order is the order listeners are called in.
     */
    private final List<AuthLifecycleListener> mAuthLifecycleListeners = new ArrayList<AuthLifecycleListener>();
    private final List<EmailVerifyListener> mEmailVerifyListeners = new ArrayList<EmailVerifyListener>();
    private final List<LoginCancelListener> mLoginCancelListeners = new ArrayList<LoginCancelListener>();
    private final List<LoginPageOpenListener> mLoginPageOpenListeners = new ArrayList<LoginPageOpenListener>();

    private AuthLifeCycleCenter() {
    }

    /**
     * contains and remove compare with equals, so a listener equal to a registered one counts as
     * the same and is not added twice.
     */
    public void registerAuthLifecycleListener(AuthLifecycleListener listener) {
        if (listener != null) {
            if (!mAuthLifecycleListeners.contains(listener)) {
                mAuthLifecycleListeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    public void unregisterAuthLifecycleListener(AuthLifecycleListener listener) {
        if (listener != null) {
            mAuthLifecycleListeners.remove(listener);
        }
    }

    public void registerEmailVerifyListener(EmailVerifyListener listener) {
        if (listener != null && !mEmailVerifyListeners.contains(listener)) {
            mEmailVerifyListeners.add(listener);
        }
    }

    public void registerLoginCancelListener(LoginCancelListener listener) {
        if (listener != null && !mLoginCancelListeners.contains(listener)) {
            mLoginCancelListeners.add(listener);
        }
    }

    public void registerLoginPageOpenListener(LoginPageOpenListener listener) {
        if (listener != null && !mLoginPageOpenListeners.contains(listener)) {
            mLoginPageOpenListeners.add(listener);
        }
    }

    /**
     * Listeners are called in registration order from a copy of the list, so a callback may
     * register or unregister listeners.
     */
    public void notifyAccountLogin(Account account, boolean isSuccess) {
        // A null account still notifies every listener, with both ids null.
        if (account == null) {
            notifyAccountLogin(null, null, isSuccess);
        } else {
            // The numeric user id is sent as text, e.g. 42L becomes "42", and the long nick goes
            // out as the login id; a null user id stays null.
            Long userId = account.getUserId();
            notifyAccountLogin(userId == null ? null : String.valueOf(userId), account.getLongNick(), isSuccess);
        }
    }

    /**
     * For a log-in known by the account id alone: the login id is told as null.
     */
    public void notifyAccountLogin(String aliId, boolean isSuccess) {
        notifyAccountLogin(aliId, null, isSuccess);
    }

    /**
     * Every login overload ends here. Unlike notifyRefreshAccessToken, a listener's exception is
     * not caught, so it skips the later listeners and reaches the caller.
     */
    public void notifyAccountLogin(String aliId, String loginId, boolean isSuccess) {
        // Trigger all other components
        for (AuthLifecycleListener l : new ArrayList<AuthLifecycleListener>(mAuthLifecycleListeners)) {
            if (l != null) {
                l.onAccountLogin(aliId, loginId, isSuccess);
            }
        }
    }

    public void notifyAccountLogout(Account account) {
        if (account == null) {
            // The cast selects the one-String overload; a bare null would match both the Account
            // and the String overloads and would not compile.
            notifyAccountLogout((String) null);
        } else {
            Long userId = account.getUserId();
            notifyAccountLogout(userId == null ? null : String.valueOf(userId), account.getLongNick());
        }
    }

    /**
     * The account that signed out, known only by its login id (null when unknown).
     */
    public void notifyAccountLogout(String loginId) {
        notifyAccountLogout(null, loginId);
    }

    /**
     * Shared end of both logout paths; the String overload always passes a null account id here.
     */
    private void notifyAccountLogout(String aliId, String loginId) {
        // Trigger all other components
        for (AuthLifecycleListener l : new ArrayList<AuthLifecycleListener>(mAuthLifecycleListeners)) {
            if (l != null) {
                l.onAccountLogout(aliId, loginId);
            }
        }
    }

    /**
     * A missing owner or token is sent as empty. A null token notifies nobody. Each listener's
     * exception is caught so the remaining listeners still run.
     */
    public void notifyRefreshAccessToken(AccessToken token, boolean fetchToken) {
        if (token == null) {
            return;
        }
        String resourceOwnerId = TextUtils.isEmpty(token.resourceOwnerId) ? "" : token.resourceOwnerId;
        String accessToken = TextUtils.isEmpty(token.accessToken) ? "" : token.accessToken;
        for (AuthLifecycleListener l : new ArrayList<AuthLifecycleListener>(mAuthLifecycleListeners)) {
            if (l != null) {
                try {
                    // Only the owner id and token are made empty; aliId is passed as it is, so
                    // listeners may receive null there.
                    l.onRefreshAccessToken(token.aliId, resourceOwnerId, accessToken, fetchToken);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * This and the three notify methods after it have no null check and no try/catch, so a
     * listener that throws skips the ones after it and the exception reaches the caller.
     */
    public void notifyLoginPageOpen(String loginPageUrl) {
        for (LoginPageOpenListener l : new ArrayList<LoginPageOpenListener>(mLoginPageOpenListeners)) {
            l.onLoginPageOpen(loginPageUrl);
        }
    }

    public void notifyLoginCancel() {
        for (LoginCancelListener l : new ArrayList<LoginCancelListener>(mLoginCancelListeners)) {
            l.onLoginCancel();
        }
    }

    public void notifyEmailVerifySuccess() {
        for (EmailVerifyListener l : new ArrayList<EmailVerifyListener>(mEmailVerifyListeners)) {
            l.onVerifySuccess();
        }
    }

    /**
     * errorMsg is handed on unchanged, null included.
     */
    public void notifyEmailVerifyFailed(String errorMsg) {
        for (EmailVerifyListener l : new ArrayList<EmailVerifyListener>(mEmailVerifyListeners)) {
            l.onVerifyFailed(errorMsg);
        }
    }
}
