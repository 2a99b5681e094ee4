package com.alibaba.icbu.app.seller;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;

import com.alibaba.icbu.app.seller.activity.setting.SettingManager;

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
}
