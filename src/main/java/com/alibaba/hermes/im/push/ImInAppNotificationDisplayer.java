/*
 * Shows IM push messages as in-app banners and, when a banner is tapped, opens the screen the
 * message points to and records a click event. display hands the message to
 * InAppNotificationManager along with a click listener. On a tap, the listener first tries the
 * intent from the parent's buildTargetIntent for channel "ali_trade_manager", falls back to
 * routing the message's SC link, and then calls trackMCPushMessageClick. The page info used for
 * tracking is created lazily and kept per instance.
 */
package com.alibaba.hermes.im.push;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.notification.InAppNotificationManager;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;
import android.alibaba.hermes.im.push.ImNotificationDisplayer;

@Deprecated
public class ImInAppNotificationDisplayer extends ImNotificationDisplayer {
    public ImInAppNotificationDisplayer(Context context, INotificationManager iNotificationManager) {
        super(context, iNotificationManager);
    }

    @Override
    public boolean display(final Context context, final PushMessage message, String source) {
        InAppNotificationManager.getInstance().showNotification(message, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The Pair's first element is the Intent to launch; it is built and started with
                // the application context rather than the context passed to display.
                Pair buildTargetIntent = ImNotificationDisplayer.buildTargetIntent(SourcingBase.getInstance().getApplicationContext(), message, "ali_trade_manager", true);
                // A null pair means no target intent could be built, so the SC-link fallback below
                // is tried instead.
                if (buildTargetIntent != null) {
                    SourcingBase.getInstance().getApplicationContext().startActivity((Intent) buildTargetIntent.first);
                } else if (message.exts != null && message.exts.SC != null && message.exts.SC.contains("enalibaba://messageMain")) {
                    Router.getInstance().getRouteApi().jumpPage(context, message.exts.SC);
                }
                // Tracking runs after either branch, and also when nothing was opened.
                ImInAppNotificationDisplayer.this.trackMCPushMessageClick(message.exts);
            }
        });
        // Reports success unconditionally; the result of showNotification is not checked.
        return true;
    }

    @Override
    public void sendNotification(NotificationBuilder notificationBuilder) {
        super.sendNotification(notificationBuilder);
    }

    private PageTrackInfo mPushClickPageInfo;

    /**
     * Builds the "push" page info on the first click with Behavix turned off, then reuses the same
     * object for later clicks.
     */
    private PageTrackInfo getPushClickPageInfo() {
        if (mPushClickPageInfo == null) {
            mPushClickPageInfo = new PageTrackInfo("push");
            mPushClickPageInfo.setEnableBehavix(false);
        }
        return mPushClickPageInfo;
    }

    @VisibleForTesting
    public void trackMCPushMessageClick(PushMessageExts exts) {
        // Without exts there is no pushId or tag to report, so no event is sent.
        if (exts == null) {
            return;
        }
        TrackMap map = new TrackMap()
                .addMap("showTime", System.currentTimeMillis())
                .addMap("ifInnerPush", "0")
                .addMap("pushId", exts.uuid)
                .addMap("scene", "ImInAppNotificationDisplayer");

        // bizType is "single" only when MT is non-empty; otherwise the key is left out.
        if (!TextUtils.isEmpty(exts.MT)) {
            map.addMap("bizType", "single");
        }

        map.addMap("exts_tag", exts.tag);

        String messageId = null;
        String sendTime = null;
        String senderId = null;
        String receiverId = null;
        // AGOO_EXTINFO values are read only when its tag is non-empty; each value is then added
        // below only if non-empty, so absent fields are omitted rather than sent blank.
        if (exts.AGOO_EXTINFO != null && !TextUtils.isEmpty(exts.AGOO_EXTINFO.tag)) {
            messageId = exts.AGOO_EXTINFO.getValue("msgId");
            senderId = exts.AGOO_EXTINFO.getValue("from");
            receiverId = exts.AGOO_EXTINFO.getValue("to");
            sendTime = exts.AGOO_EXTINFO.getValue("ts");
        }
        if (!TextUtils.isEmpty(messageId)) {
            map.addMap("messageId", messageId);
        }

        if (!TextUtils.isEmpty(sendTime)) {
            map.addMap("sendTime", sendTime);
        }

        if (!TextUtils.isEmpty(senderId)) {
            map.addMap("senderId", senderId);
        }

        if (!TextUtils.isEmpty(receiverId)) {
            map.addMap("receiverId", receiverId);
        }

        BusinessTrackInterface.getInstance().onClickEvent(getPushClickPageInfo(), "2020MC_Push_Click", map);
    }
}
