/*
 * Notification listener service that watches posted notifications and, on the first one whose
 * package is this app's own, records event 2 through NotificationMonitorMC and disables that
 * monitor, so later postings are ignored once isDisabled reports true. Removal and ranking
 * callbacks do nothing, and the lifecycle callbacks only log.
 */
package com.taobao.daldafen.common.notification.nl;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.common.notification.NotificationMonitorMC;

public class NotificationListener extends NotificationListenerService {

    private static final String TAG = "NotificationListener";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate ");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy ");
    }

    @Override
    public void onListenerConnected() {
        LogUtil.d(TAG, "onListenerConnected ");
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap ranking) {

    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        // Notifications from any other package are skipped; the disabled check stops the event
        // from being recorded more than once.
        if (!NotificationMonitorMC.isDisabled() && StringUtils.equals(sbn.getPackageName(), AppContext.getInstance().getContext().getPackageName())) {
            NotificationMonitorMC.markEvent(2);
            NotificationMonitorMC.disable();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {

        // Same check as the single-argument overload; both mark and disable, so whichever runs
        // first ends the monitoring.
        if (!NotificationMonitorMC.isDisabled() && StringUtils.equals(sbn.getPackageName(), AppContext.getInstance().getContext().getPackageName())) {
            NotificationMonitorMC.markEvent(2);
            NotificationMonitorMC.disable();
        }
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {

    }

}
