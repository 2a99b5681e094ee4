/*
 * Reads the logged-in account's ali id and company id, the device id, and an endpoint label for
 * buyer or seller apps, falling back to "" or 0 when no account is logged in.
 */
package com.alibaba.android.powermsgbridge.utils;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.util.ApplicationUtil;

import com.alibaba.android.sourcingbase.SourcingBase;

public class MemberInfoUtils {

    /**
     * Each call asks for the current account again, so the results follow account switches.
     */
    public static String getAliId() {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        return accountInfo == null ? "" : accountInfo.aliId;
    }

    public static String getCompanyId() {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        return accountInfo == null ? "" : String.valueOf(accountInfo.vaccountId);
    }

    /**
     * Same source as getCompanyId, but as a long that is 0 when logged out.
     */
    public static long getCompanyIdForLong() {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        return accountInfo == null ? 0L : accountInfo.vaccountId;
    }

    public static String getDeviceId() {
        return ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext());
    }

    public static String getEndPoint() {
        // 应用类型 0 为买家端
        boolean isBuyer = SourcingBase.getInstance().getRuntimeContext().getAppType() == 0;
        return isBuyer ? "android_buyer" : "android_seller";
    }
}
