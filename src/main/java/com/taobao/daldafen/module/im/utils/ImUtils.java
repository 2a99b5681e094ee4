/*
 * Static helpers for the IM module. syncOpenImLogin reads the foreground account and its related
 * open accounts from AccountManager and asks OpenIMLoginServer to sync-login each one that
 * OpenIMManager reports as offline. The other methods convert sp or dp values to whole pixels, and
 * map a conversation id to a user id, passing all-digit tribe ids through unchanged.
 */
package com.taobao.daldafen.module.im.utils;

import android.alibaba.track.base.model.TrackFrom;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMLoginServer;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import java.util.List;

@Deprecated
public class ImUtils {
    static {
        ReportUtil.by(-913524454);
    }

    public static void syncOpenImLogin() {
        Account active = AccountManager.getInstance().getForeAccount();
        // With no foreground account there is nothing to log in, so neither the account nor any
        // related list is touched.
        if (active == null) {
            return;
        }

        List<Account> allOpenAccounts;
        // An open account's related accounts are its sub open accounts; for any other account, the
        // full list is queried with the argument 1 instead.
        if (active.isOpenAccount()) {
            allOpenAccounts = AccountManager.getInstance().queryAllSubOpenAccounts(active.getLongNick());
        } else {
            allOpenAccounts = AccountManager.getInstance().queryAccountList(1);
        }
        // The foreground account is logged in before the list is walked, and only if it is not
        // already online, so repeated calls do not relogin live sessions.
        if (!OpenIMManager.getInstance().isOnline(active.getLongNick())) {
            OpenIMLoginServer.getInstance().syncLogin(active.getLongNick(), null, true, new TrackFrom("ImUtilsLoginAll"));
        }

        if (allOpenAccounts != null && allOpenAccounts.size() > 0) {
            for (Account account : allOpenAccounts) {
                if (OpenIMManager.getInstance().isOnline(account.getLongNick())) {
                    continue;
                }
                OpenIMLoginServer.getInstance().syncLogin(account.getLongNick(), null, true, new TrackFrom("ImUtilsLoginAll"));
            }
        }
    }

    /**
     * sp转像素之间转换
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive results to nearest: 10sp at scaledDensity
        // 1.5 gives 15.0+0.5, which is 15, and 3sp gives 4.5+0.5, which is 5.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * dip转换为像素
     */
    public static int dip2px(Context context, float dpValue) {
        // A null context falls back to the application context, so callers without one still get a
        // density-scaled value.
        if (context == null) {
            context = SysUtil.sApp;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getUserIdByConversationId(String value){
        // An all-digit id is a tribe id and is returned as is; anything else is shortened by
        // AccountUtils.
        if(isTribe(value)){
            return value;
        }
        return AccountUtils.getShortUserID(value);
    }

    public static boolean isTribe(String userId) {
        // Null or empty ids are never tribes, which keeps isDigitsOnly from being asked about
        // them.
        if(TextUtils.isEmpty(userId)){
            return false;
        }
        return TextUtils.isDigitsOnly(userId);
    }
}
