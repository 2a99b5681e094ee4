package com.alibaba.icbu.app.seller;

import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;

import com.alibaba.icbu.app.seller.activity.setting.SettingManager;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;
import com.alibaba.openatm.util.ImUnreadCountManager;

import java.util.List;

/**
 * Process-wide access to the app settings and to the ids of the account that is logged in. The
 * ids are read from the member module on every call, so they follow log-in and log-out; each is
 * null when nobody is logged in.
 */
public class Global {

    private static SettingManager sSettingManager;

    private Global() {
    }

    /**
     * The shared settings, loaded from storage on first use.
     */
    public static synchronized SettingManager getSettingMgr() {
        if (sSettingManager == null) {
            sSettingManager = new SettingManager();
            sSettingManager.initSettings();
        }
        return sSettingManager;
    }

    /**
     * The OAuth tokens of this device's accounts: the master token and the servant tokens.
     */
    public static OAuthTokenStore getTokenStore() {
        return OAuthTokenStore.getInstance();
    }

    private static AccountInfo account() {
        return BizMember.getInstance().getLoginAccountInfo();
    }

    /**
     * Key of the logged-in member that per-user values are stored under.
     */
    public static String getMemberSeq() {
        AccountInfo account = account();
        return account == null ? null : account.memberId;
    }

    public static String getAccountId() {
        AccountInfo account = account();
        return account == null ? null : account.loginId;
    }

    public static String getAliId() {
        AccountInfo account = account();
        return account == null ? null : account.aliId;
    }

    /**
     * Unread chat messages of the logged-in account; 0 when nobody is logged in.
     */
    public static int getAtmUnread() {
        String aliId = getAliId();
        return aliId == null ? 0 : ImUnreadCountManager.getAllConvsUnread(aliId);
    }

    /**
     * Unread messages of the message box (pushed notices), chats not counted.
     */
    public static int getUnreadWithoutAtmAndSys() {
        MsgBoxInterface msgBox = MsgBoxInterface.getInstance();
        if (msgBox == null) {
            return 0;
        }
        List<MsgBoxUnreadCount> counts = msgBox.getPushedMessageTraceEntrance();
        int total = 0;
        if (counts != null) {
            for (MsgBoxUnreadCount count : counts) {
                if (count != null && count.unReadMessageNumber > 0) {
                    total += count.unReadMessageNumber;
                }
            }
        }
        return total;
    }
}
