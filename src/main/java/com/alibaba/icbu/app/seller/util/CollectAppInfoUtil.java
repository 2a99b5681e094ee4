/*
 * Uploads app information in the background on the network queue. Right away, on the calling
 * thread, it also sends a custom tracking event saying whether system notifications are enabled.
 * The upload is fired and not awaited, so the event may be sent before the upload finishes.
 */
package com.alibaba.icbu.app.seller.util;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;

import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;

public class CollectAppInfoUtil {

    public static void collectAppInfo(final Context context) {
        Async.on(new Job<Void>() {
            @Override
            public Void doJob() throws Exception {
                // 收集相关App信息
                BizAppUtil bizAppUtil = BizAppUtil.getInstance();
                bizAppUtil.uploadCollectAppInfo(context);
                return null;
            }
        }).fire(Queues.obtainNetworkQueue());

        int notiStatus = 0;
        // The enabled state is checked only when AliNotificationUtil reports that it can be
        // checked.
        if (AliNotificationUtil.isSupportCheckNotification()) {
            boolean isOpen = AliNotificationUtil.isNotificationSystem(context);
            notiStatus = isOpen ? 1 : 0;
        } else {
            notiStatus = -1;
        }
        MonitorTrackInterface.getInstance().sendCustomEvent("notifaction_switch", new TrackMap("notifaction_status", String.valueOf(notiStatus)));//开关状态1表示打开, 0表示关闭, -1表示无法获取
    }
}
