/*
 * Opens profile screens for IM contacts on behalf of the signed-in account. The two profile
 * methods check their inputs, build a ChatCoreParam from the account's nick and the target login
 * id, and pass it to ImProfileUtils.jumpToPageProfile. The 90-day method instead builds a page
 * address from the nick and the given user id and routes it through ContainerRouter, reporting any
 * failure to monitoring. The methods share no state and need no call order.
 */
package com.taobao.daldafen.icbu.im.profile;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.chat.ImProfileUtils;
import com.alibaba.openatm.util.ImUtils;

public class IcbuProfileUtils {

    /**
     * 90 days
     */
    public static void jumpToPage90DaysActivities(Context activity, IAccount selfAccount, String userId) {
        // Every failure in this block is caught below and never reaches the caller, including a
        // null selfAccount and a Context that is not an Activity, since the cast throws.
        try {
            // The nick and the user id are appended to the query string exactly as given.
            String url = "https://air.profile-portal.example/apps/en/UserProfile/90DayProfile.html?wh_weex=true&selfLoginId=" + selfAccount.getNick() + "&buyerLoginId=" + userId;
            ContainerRouter.getsInstance().router((Activity) activity, url);
        } catch (Exception e) {
            e.printStackTrace();
            // The report records the case name, the user id and the exception message, so a failed
            // jump can be traced to the contact it was meant for.
            ImUtils.monitorUT("SellerImMonitor", new TrackMap("case", "jumpToPage90DaysActivities").addMap("loginId", userId).addMap("error", e.getMessage()));
        }
    }

    /**
     * Opens the profile of the contact with this login id, seen by the signed-in account.
     */
    public static void jumpToPageProfile(Context context, IAccount selfAccount, String targetLoginId) {
        // Any null argument makes the call a silent no-op, with no report.
        if (context == null || selfAccount == null || targetLoginId == null) {
            return;
        }
        ChatCoreParam param = new ChatCoreParam.Builder()
                .selfLoginId(selfAccount.getNick())
                .targetLoginId(targetLoginId)
                .fromPage(context.getClass().getSimpleName())
                .fromBizType("IcbuProfileUtils")
                .build();
        ImProfileUtils.jumpToPageProfile(context, param, selfAccount.getNick());
    }

    /**
     * Opens the profile of an IM member (its IM user id, with or without the site prefix);
     * fromPage tells which screen asked.
     */
    public static void jumpToMemberProfile(IAccount selfAccount, Context context, String userId, String appKey, String fromPage) {
        // Same null rule as jumpToPageProfile; appKey is accepted but never read here.
        if (context == null || selfAccount == null || userId == null) {
            return;
        }
        ChatCoreParam param = new ChatCoreParam.Builder()
                .selfLoginId(selfAccount.getNick())
                .targetLoginId(AccountUtils.getShortUserID(userId))
                .fromPage(fromPage)
                .fromBizType("IcbuProfileUtils")
                .build();
        ImProfileUtils.jumpToPageProfile(context, param, selfAccount.getNick());
    }

}
