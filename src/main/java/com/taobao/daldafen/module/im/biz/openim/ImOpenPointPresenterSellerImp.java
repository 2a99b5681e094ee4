/*
 * Seller-side IM open-point hooks. The presenter registers itself as an auth lifecycle listener
 * when constructed. It routes conversation filtering questions to the per-account
 * AlertSettingBusinessPresenter, sets that presenter up after contacts load, and tears it down on
 * logout. When account loading finishes it runs two passes through SellerChatBiz. The first
 * retries device logouts still pending in DeviceLogoutPendingCache for accounts no longer logged
 * in. The second issues a device login for each logged-in account. Both passes report to the same
 * monitoring point, tagged by type.
 */
package com.taobao.daldafen.module.im.biz.openim;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.im.common.presenter.ImOpenPointPresenter;
import com.alibaba.mobileim.chat.api.SellerChatBiz;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.icbu.module.AlertSettingBusinessPresenter;
import com.taobao.daldafen.module.im.utils.DeviceLogoutPendingCache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImOpenPointPresenterSellerImp extends ImOpenPointPresenter implements AuthLifecycleListener {

    public ImOpenPointPresenterSellerImp() {
        // Every instance registers itself, so each one created receives auth callbacks.
        MemberInterface.getInstance().registerAuthLifecycleListener(this);
    }

    @Override
    public void afterLoadContacts(String currentLoginAliId) {
        AlertSettingBusinessPresenter.getInstance(currentLoginAliId).setup();
    }

    @Override
    public void onPostAccountLoadFinished(boolean isSuccess) {
        // An aliId that is logged in again has its pending entry dropped in both passes, so it is
        // never sent a device logout here.
        retryPendingDeviceLogout();
        deviceLoginForAllLoggedInAccounts();
    }

    @Override
    public boolean needFilterConvUnreadCount(String accountId, String conversationId) {
        return AlertSettingBusinessPresenter.getInstance(accountId).needFilterConvUnreadCount(conversationId);
    }

    @Override
    public boolean needFilterConversationListDisplay(String accountId, String conversationId) {
        return AlertSettingBusinessPresenter.getInstance(accountId).needFilterConversationListDisplay(conversationId);
    }

    @Override
    public boolean needFilterMsgNotification(String accountId, String conversationId) {
        return AlertSettingBusinessPresenter.getInstance(accountId).needFilterMsgNotification(conversationId);
    }

    @Override
    public void onAccountLogin(String curAccountId, String accessToken, boolean autoLogin) {

    }

    public void onAccountLogout(String curAccountId) {
        AlertSettingBusinessPresenter.getInstance(curAccountId).unSetup();

    }


    @Override
    public void onAccountLogout(String curAccountId, String accessToken) {
        // Tears down the per-account alert settings that afterLoadContacts set up.
        AlertSettingBusinessPresenter.getInstance(curAccountId).unSetup();


    }

    @Override
    public void onRefreshAccessToken(String curAccountId, String userId, String accessToken, boolean isSuccess) {
    }

    private void deviceLoginForAllLoggedInAccounts() {
        List<AccountInfo> loginAccountList = MemberInterface.getInstance().getLoginAccountList();
        if (loginAccountList == null || loginAccountList.isEmpty()) {
            return;
        }
        for (AccountInfo accountInfo : loginAccountList) {
            if (accountInfo == null || TextUtils.isEmpty(accountInfo.aliId)) {
                continue;
            }
            // Clearing the pending entry before the call means a later retryPendingDeviceLogout
            // will not log out an account that is logged in now, whatever this login's result
            // turns out to be.
            DeviceLogoutPendingCache.removePending(accountInfo.aliId);
            SellerChatBiz.getInstance().deviceLogin(accountInfo.aliId, (success, error) -> {
                // success is a nullable Boolean, so only an explicit true counts. loginCount is
                // the size of the whole login list, skipped entries included, not the number of
                // calls made.
                ImUtils.monitorUT("DeviceLoginReportMonitor",
                        new TrackMap("curAliId", accountInfo.aliId)
                                .addMap("type", "login")
                                .addMap("trackFrom", "OpenPointPostAccount")
                                .addMap("loginCount", loginAccountList.size())
                                .addMap("success", success != null && success)
                                .addMap("error", error != null ? error.getMessage() : ""));
            });
        }
    }

    // Retry DeviceLogout for aliIds pending logout.
    // For each pending aliId:
    // - if aliId is in current loggedInAccountList, remove the pending and do not retry.
    // - if aliId is NOT in current loggedInAccountList, retry DeviceLogout.
    private void retryPendingDeviceLogout() {
        List<String> pendingAliIds = DeviceLogoutPendingCache.getPendingAliIds();
        if (pendingAliIds == null || pendingAliIds.isEmpty()) {
            return;
        }
        List<AccountInfo> loginAccountList = MemberInterface.getInstance().getLoginAccountList();
        // Null entries and empty aliIds are left out, so they never match a pending id. A null
        // login list leaves the set empty, and every non-empty pending aliId is then retried.
        Set<String> loggedInAliIds = new HashSet<>();
        if (loginAccountList != null) {
            for (AccountInfo accountInfo : loginAccountList) {
                if (accountInfo == null || TextUtils.isEmpty(accountInfo.aliId)) {
                    continue;
                }
                loggedInAliIds.add(accountInfo.aliId);
            }
        }
        // For example, with pending [A, B] and logged-in [A], A's entry is dropped with no call
        // and B gets a deviceLogout.
        for (String aliId : pendingAliIds) {
            if (TextUtils.isEmpty(aliId)) {
                continue;
            }
            if (loggedInAliIds.contains(aliId)) {
                // Account is currently loggedin, no need to retry DeviceLogout
                DeviceLogoutPendingCache.removePending(aliId);
                continue;
            }
            SellerChatBiz.getInstance().deviceLogout(aliId, (success, error) -> {
                // Only an explicit true removes the pending entry. On failure or a null result the
                // entry stays in the cache for the next onPostAccountLoadFinished.
                if (success != null && success) {
                    DeviceLogoutPendingCache.removePending(aliId);
                }
                ImUtils.monitorUT("DeviceLoginReportMonitor",
                        new TrackMap("curAliId", aliId)
                                .addMap("type", "logout")
                                .addMap("trackFrom", "OpenPointPostAccount")
                                .addMap("loginCount", loginAccountList != null ? loginAccountList.size() : 0)
                                .addMap("success", success != null && success)
                                .addMap("error", error != null ? error.getMessage() : ""));
            });
        }
    }
}
