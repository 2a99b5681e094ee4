/*
 * Reacts to account lifecycle events for the seller IM. On login it attaches the shared
 * contact-sync and search-sync listeners, re-registers settings and resets sessions. Before logout
 * it deletes the account session and detaches the same listeners. On logout-all, and on logout
 * type 2, it destroys the float chat. After a failed switch it re-registers settings and reselects
 * the foreground account. Each override calls super first.
 */
package com.alibaba.mobileim.init;

import android.alibaba.track.base.model.TrackFrom;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.HermesAuthLifeCycle;
import com.alibaba.hermes.init.lifecycle.LoginStateChangeInterface;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.im.common.ImEngine;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.biz.qnsession.QNConversationManager;
import com.taobao.qianniu.module.im.floatball.FloatChatController;

public class SellerLoginStateChangeImpl extends LoginStateChangeInterface {

    /**
     * Nothing is set up at application start; all work happens in the account callbacks.
     */
    @Override
    public void init(Application context) {
    }


    @Override
    public void onAccountLogin(String userId, String deviceId, String userNick, int loginType, boolean forceLogout, boolean isReceiveDeviceLoginMsg) {
        super.onAccountLogin(userId, deviceId, userNick, loginType, forceLogout, isReceiveDeviceLoginMsg);

        // An empty or null user id skips all login wiring, because listeners are attached through
        // ImEngine.withAliId(userId).
        if (!TextUtils.isEmpty(userId)) {
            ImEngine.withAliId(userId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle.newContactSyncListener);
            ImEngine.withAliId(userId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle.imSearchSyncListener);
            // Easy logins (loginType 1) skip settings registration; every other login type
            // re-registers the settings entry.
            registerSettings(loginType);
            QNConversationManager.getInstance().resetAccountSessions(userNick);

            // The meeting signalling channel is initialised only when forceLogout is true.
            if (forceLogout) {
                CloudMeetingInterface.getInstance().initImSignalChannel(SourcingBase.getInstance().getApplicationContext(), userId);
            }
        }
    }

    @Override
    public void onBeforeLogout(String userId, String deviceId, String userNick, int logoutType) {
        super.onBeforeLogout(userId, deviceId, userNick, logoutType);
        // The float chat is destroyed only for logoutType 2. The session and listeners are removed
        // for every logout type.
        if (logoutType == 2) {
            FloatChatController.getInstance().destroy();
        }
        // These removals mirror the additions in onAccountLogin and use the same shared listener
        // instances, so they detach exactly what login attached.
        QNConversationManager.deleteAccountSession(userId);
        ImEngine.withAliId(userId).getLoginService().removeLoginStatusChangeListener(HermesAuthLifeCycle.newContactSyncListener);
        ImEngine.withAliId(userId).getLoginService().removeLoginStatusChangeListener(HermesAuthLifeCycle.imSearchSyncListener);
    }

    @Override
    public void onLogoutAll() {
        super.onLogoutAll();
        FloatChatController.getInstance().destroy();
    }

    @Override
    public void onSwitchAccount(String userId, String deviceId, boolean success) {
        super.onSwitchAccount(userId, deviceId, success);
        // Only a failed switch re-registers settings and reselects userId as the foreground
        // account, tagged with a SwitchAccount track source.
        if (!success) {
            registerSettings();
            OpenIMManager.getInstance().onForegroundAccountSelected(userId, new TrackFrom("SwitchAccount"));
        }
    }

    /**
     * Runs a fresh RegisterSettingsAction outside the init chain each time it is called.
     */
    public void registerSettings() {
        new RegisterSettingsAction().init();
    }

    private void registerSettings(int loginType) {
        // For example, loginType 1 gives true and registration is skipped; loginType 0 or 2
        // registers.
        boolean isLoginFromEasyLogin = loginType == 1;
        if (!isLoginFromEasyLogin) {
            registerSettings();
        }
    }
}
