package com.alibaba.icbu.openatm.provider.data;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;

import com.alibaba.icbu.openatm.AccountConstants;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.AtmLog;

import java.util.TimeZone;

/**
 * The signed-in member as the IM screens of this package see it, read from the member and IM
 * services.
 */
public class AccountInfo {
    private static final String TAG = "AccountInfo";

    /**
     * The member's login id, or null when no one is signed in.
     */
    public String getUserId() {
        MemberInterface member = MemberInterface.getInstance();
        return member == null || !member.hasAccountLogin() ? null : member.getCurrentAccountLoginId();
    }

    /**
     * The IM account id of the signed-in member (the site prefix and the login id), or null.
     */
    public String getAccountId() {
        String userId = getUserId();
        return userId == null ? null : AccountConstants.ACCOUNT_PREFIX + userId;
    }

    /**
     * Whether a login can be resumed with this account's token: the IM service is signed in.
     */
    public boolean isValid() {
        return isLoggedIn();
    }

    /**
     * The time zone the member's times are shown in: the device's.
     */
    public TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * Whether the IM service is signed in.
     */
    public boolean isLoggedIn() {
        try {
            return ImContextFactory.getInstance().with().isLogin();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Signs out of the IM service; the "logout" local broadcast tells the screens when it is done.
     */
    public void logout() {
        try {
            ImContextFactory.getInstance().with().logout(new ImCallback() {
                @Override
                public void onSuccess(Object result) {
                    AtmContext.getInstance().sendLocalBroadcast("logout");
                }

                @Override
                public void onError(Throwable error, String description) {
                    AtmLog.error(TAG, "logout failed: " + description);
                    AtmContext.getInstance().sendLocalBroadcast("logout");
                }
            });
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "logout failed: " + e);
            AtmContext.getInstance().sendLocalBroadcast("logout");
        }
    }

    private static volatile boolean loginFailed;

    /**
     * Whether the last IM login of the account failed.
     */
    public boolean isLoginFailed() {
        return loginFailed;
    }

    public void setLoginFailed(boolean failed) {
        loginFailed = failed;
    }

    /**
     * Whether a new login is required: no member is signed in, so the account can't be resumed.
     */
    public boolean isReloginRequired() {
        return getUserId() == null;
    }

    /**
     * Forgets how the last login ended.
     */
    public void resetState() {
        loginFailed = false;
    }
}
