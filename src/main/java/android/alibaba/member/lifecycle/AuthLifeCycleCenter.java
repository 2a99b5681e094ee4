package android.alibaba.member.lifecycle;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthLifeCycleCenter {

    /**
     * The holder class is initialized on the first getInstance call, so the singleton is created
     * lazily and only once.
     */
    static class InstanceHolder {
        static AuthLifeCycleCenter sInstance = new AuthLifeCycleCenter();

        private InstanceHolder() {
        }
    }

    public static AuthLifeCycleCenter getInstance() {
        return InstanceHolder.sInstance;
    }

    private final List<AuthLifecycleListener> mAuthLifecycleListeners = new ArrayList<AuthLifecycleListener>();

    private AuthLifeCycleCenter() {
    }

    /**
     * Null is ignored and an equal listener is added only once, so each listener gets every event
     * once.
     */
    public void registerAuthLifecycleListener(AuthLifecycleListener listener) {
        if (listener != null) {
            if (!mAuthLifecycleListeners.contains(listener)) {
                mAuthLifecycleListeners.add(listener);
            }
        }
    }

    public void unregisterAuthLifecycleListener(AuthLifecycleListener listener) {
        if (listener != null) {
            mAuthLifecycleListeners.remove(listener);
        }
    }

    /**
     * Listeners are called in registration order straight from the list, so a callback must not
     * register or unregister listeners.
     */
    public void notifyAccountLogin(String accountId, boolean fetchAccessToken) {
        // Trigger all other components
        for (AuthLifecycleListener l : mAuthLifecycleListeners) {
            if (l != null) {
                l.onAccountLogin(accountId, fetchAccessToken);
            }
        }
    }

    public void notifyAccountLogout(String expiredAccountId) {
        // Trigger all other components
        for (AuthLifecycleListener l : mAuthLifecycleListeners) {
            if (l != null) {
                l.onAccountLogout(expiredAccountId);
            }
        }
    }

    public void notifyAccessTokenExpired(String accountId) {
        // Trigger all other components
        for (AuthLifecycleListener l : mAuthLifecycleListeners) {
            if (l != null) {
                l.onAccessTokenExpired(accountId);
            }
        }
    }

    /**
     * The listener receives "resourceOwnerId:accessToken", with a missing part sent as empty;
     * owner "42" with no token gives "42:". A null token notifies nobody. Each listener's
     * exception is caught so the remaining listeners still run.
     */
    public void notifyRefreshAccessToken(AccessToken token,boolean fetchToken) {
        for (AuthLifecycleListener l : mAuthLifecycleListeners) {
            if (l != null && token != null) {
                try {
                    String resourceOwnerId = TextUtils.isEmpty(token.resourceOwnerId) ? "" : token.resourceOwnerId;
                    String accessToken = TextUtils.isEmpty(token.accessToken) ? "" : token.accessToken;
                    l.onRefreshAccessToken(resourceOwnerId + ":" + accessToken,fetchToken);
                } catch (Throwable e) {
                }
            }
        }
    }
}
