package com.taobao.daldafen.icbu.im.profile;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.openatm.util.ImUtils;

public class IcbuProfileUtils {

    /**
     * 90 days
     */
    public static void jumpToPage90DaysActivities(Context activity, IAccount selfAccount, String userId) {
        // The cast to Activity throws for any other Context. That, and any routing failure, is
        // caught, printed and reported to monitoring with the buyer id, so this method never
        // throws.
        try {
            String url = "https://air.profile-portal.example/apps/en/UserProfile/90DayProfile.html?wh_weex=true&selfLoginId=" + selfAccount.getNick() + "&buyerLoginId=" + userId;
            ContainerRouter.getsInstance().router((Activity) activity, url);
        } catch (Exception e) {
            e.printStackTrace();
            ImUtils.monitorUT("SellerImMonitor", new TrackMap("case", "jumpToPage90DaysActivities").addMap("loginId", userId).addMap("error", e.getMessage()));
        }
    }

}
