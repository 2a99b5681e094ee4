/*
 * Receives ACCS business payloads for in-app push and routes each message to a meeting channel, a
 * system notification or an in-app popup. The listener first drops payloads with the wrong service
 * id or no data. An Async job then decodes the bytes as UTF-8 JSON into an InnerPushObj, and its
 * success callback picks the display path. Payloads without a landing URL are also reported to the
 * server through send(), which runs a blocking Mtop request inside that same job.
 */
package com.alibaba.intl.android.notification.innerpush;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.intl.accs.interfaces.AccsBusinessDataListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.privetec.core.message.PushMessageChannel;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.notification.MessageBodyParser;
import com.alibaba.intl.android.notification.PushCenter;
import com.alibaba.intl.android.notification.pojo.InnerPushObj;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;

import java.util.HashMap;
import java.util.Map;

public class ICBUMobileInappPushListener implements AccsBusinessDataListener {
    @Override
    public void onBusinessDataArrived(final Context context,
                                      String serviceId,
                                      Object extraData,
                                      String appKey,
                                      final byte[] data,
                                      String logId) {
        // Only the service id "icbu-mobile-inapp-push" is handled; any other payload returns at
        // once.
        if (!"icbu-mobile-inapp-push".equals(serviceId)) {
            return;
        }
        if (data == null || data.length == 0) {
            return;
        }

        Async.on(new Job<InnerPushObj>() {

            @Override
            public InnerPushObj doJob() throws Exception {
                InnerPushObj innerPushObject = null;
                // Every Throwable is swallowed here: malformed JSON, a null parse result (the
                // lpUrl read then throws), or an error escaping send(). The job then returns
                // whatever was parsed, which may be null, and the success callback drops a null.
                try {
                    String result = new String(data, "UTF-8");
                    innerPushObject = JSON.parseObject(result, InnerPushObj.class);
                    // Receipt is reported only for messages with no lpUrl. The raw JSON is read
                    // again as a string map so that send() can pick out dataId and uuid.
                    if (innerPushObject.lpUrl == null) {
                        Map<String, String> maps = JsonMapper.jsonToMap(result);
                        send(maps);
                    }
                } catch (Throwable ignored) {
                }
                return innerPushObject;
            }
        }).success(new Success<InnerPushObj>() {
            @Override
            public void result(InnerPushObj innerPushObj) {
                if (innerPushObj == null) {
                    return;
                }
                // Meeting links are matched by substring. A URL containing either meeting scheme
                // goes to the current account's PushMessageChannel and never reaches the
                // notification or popup paths, even when no channel exists.
                if (innerPushObj.lpUrl != null && (innerPushObj.lpUrl.contains("enalibaba://aliyunMeeting")
                    || innerPushObj.lpUrl.contains("enalibaba://multiMeeting"))) {
                    PushMessageChannel channel = MessageChannelManager.getInstance(MemberInterface.getInstance().getCurrentAccountAlid()).getMessageChannel(PushMessageChannel.class);
                    if (channel == null) {
                        return;
                    }
                    channel.onMeetingArrived(innerPushObj.lpUrl, false);
                    return;
                }

                // A system notification is tried first. When notifications are disabled,
                // showNotification stays false and the popup fallback below applies.
                boolean isSystemNotifyOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();
                boolean showNotification = false;

                if (isSystemNotifyOpen) {
                    //显示Notification
                    PushMessage message = MessageBodyParser.parseMessageInApp(innerPushObj);
                    PushMessageExts exts = message.exts;
                    // The message type defaults to "common-push" and is replaced only by a
                    // non-empty MT from the parsed extensions.
                    String MT = "common-push";
                    if (exts != null && !TextUtils.isEmpty(exts.MT)) {
                        MT = message.exts.MT;
                    }
                    showNotification = PushCenter.getInstance().displayNotification(context.getApplicationContext(), message, MT);
                }

                // The popup needs a landing URL, so a message without one that could not be shown
                // as a notification is dropped. force is false here, so the display is logged with
                // retry false.
                if (!showNotification && innerPushObj.lpUrl != null) {
                    //系统权限关闭或NOTIFICATION展示不了时，改为应用内弹窗
                    InnerPushDisplayer.displayInnerPush(innerPushObj, false);
                }

            }
        }).fire(Queues.obtainDefaultQueue());
    }


    /**
     * The request sends dataId and uuid; missing keys go as null values, login is not required and
     * default parameters are not appended. The tracking event then records the same ids with a
     * fresh timestamp, which can differ slightly from the one in the request.
     */
    public void send(Map<String, String> maps) {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.accspush.collectReceivedInfo", "1.0", "POST");
        wrapper.addRequestParameters("dataId", maps.get("dataId"));
        wrapper.addRequestParameters("uuid", maps.get("uuid"));
        wrapper.addRequestParameters("receivedTimestamp", Long.valueOf(System.currentTimeMillis()));
        wrapper.setNeedLogin(false);
        wrapper.appendDefaultParams = false;
        try {
            MtopResponseWrapper wrapper1 = MtopClient.syncRequest(wrapper, MtopResponseWrapper.class);
            Map<String, String> pair = new HashMap<>();
            pair.put("dataId", maps.get("dataId"));
            pair.put("uuid", maps.get("uuid"));
            pair.put("receivedTimestamp", String.valueOf(System.currentTimeMillis()));
            if (wrapper1 == null || !wrapper1.isApiSuccess()) {
                BusinessTrackInterface.getInstance().onClickEventWithoutBehavix("inAppPush", "collectReceivedInfoFail", new TrackMap(pair));
            } else {
                BusinessTrackInterface.getInstance().onClickEventWithoutBehavix("inAppPush", "collectReceivedInfoSuccess", new TrackMap(pair));
            }
        } catch (MtopException e) {
            // An MtopException is only printed, and no success or failure event is tracked for it.
            e.printStackTrace();
        }

    }
}
