package com.alibaba.icbu.app.seller;

import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;

import com.alibaba.icbu.app.seller.activity.setting.SettingManager;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;
import com.alibaba.openatm.util.ImUnreadCountManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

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
     * Drops the loaded settings, e.g. on log-out or exit; the next getSettingMgr loads them again.
     */
    public static synchronized void clear() {
        sSettingManager = null;
        sPasswords.clear();
        sMsgData.clear();
    }

    /** Passwords of this run's log-ins, by account; kept in memory only. */
    private static final Map<String, String> sPasswords = new ConcurrentHashMap<String, String>();

    /** Message counters of each message account (e.g. {"unReader":1}), by account id. */
    private static final Map<String, JSONObject> sMsgData = new ConcurrentHashMap<String, JSONObject>();

    /** Keeps the password of a log-in for this run; nothing is written to storage. */
    public static void cachePassword(String account, String password) {
        if (account == null) {
            return;
        }
        if (password == null) {
            sPasswords.remove(account);
        } else {
            sPasswords.put(account, password);
        }
    }

    /** Sets the message counters of the message account pacId, as the digest gave them. */
    public static void setMsgData(String pacId, JSONObject counters) {
        if (pacId != null && counters != null) {
            sMsgData.put(pacId, counters);
        }
    }

    /** Drops the counters of the message account pacId, so it has no unread messages. */
    public static void cleanMsgUnread(String pacId) {
        if (pacId != null) {
            sMsgData.remove(pacId);
        }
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
