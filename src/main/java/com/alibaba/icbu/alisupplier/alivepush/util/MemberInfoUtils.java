/*
 * Reads fields of the current account from MemberInterface and returns a fixed default when no
 * account is present.
 */
package com.alibaba.icbu.alisupplier.alivepush.util;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;

public class MemberInfoUtils {


    /**
     * 获取company用户id
     */
    public static String getCompanyId() {
        // With no account, returns an empty string. Otherwise returns the numeric vaccountId as
        // decimal text.
        AccountInfo currentAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (currentAccountInfo == null) {
            return "";
        }
        return String.valueOf(currentAccountInfo.vaccountId);
    }

    /**
     * 获取company用户id
     */
    public static long getCompanyIdForLong() {
        // Same source as getCompanyId but numeric, with 0 when there is no account.
        AccountInfo currentAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (currentAccountInfo == null) {
            return 0l;
        }
        return currentAccountInfo.vaccountId;
    }

    /**
     * 获取用户aliId
     */
    public static String getAliId() {
        // With no account, returns an empty string. Otherwise returns aliId as stored.
        AccountInfo currentAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (currentAccountInfo == null) {
            return "";
        }
        return currentAccountInfo.aliId;
    }
}
