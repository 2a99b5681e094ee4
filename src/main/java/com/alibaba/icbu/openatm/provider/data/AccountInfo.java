package com.alibaba.icbu.openatm.provider.data;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;

import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.AtmLog;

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
}
