/*
 * Singleton that handles each arriving push message. Every message is first reported to two
 * tracking events; "wangwang" messages stop there. Messages with unread items go to the
 * message-center manager when bizType is 0, otherwise to the FM service. Chat messages carrying a
 * tag are then either passed to the meeting push channel, for call or joined signals, or turned
 * into a new-message hint plus an exposure event. The one instance is created on the first
 * getInstance call through a holder class.
 */
package com.daldafen.mc.bussiness.push;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.circles.IFMService;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.privetec.core.message.PushMessageChannel;
import com.daldafen.mc.bussiness.manager.MCBizManager;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class DefaultPushMsgConsumer implements PushMsgConsumer {
    static final String sTag = "DefaultPushMsgConsumer";
    private static final String TRACK_SHOW = "2020MC_ACCS_Push_Show";

    protected MCBizManager mcBizManager = new MCBizManager();
    private PageTrackInfo mPageTrackInfo;

    /**
     * Created on first use and reused for every later exposure event; behavix is switched off on
     * it.
     */
    private PageTrackInfo getPageTrackInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("push");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    /**
     * Fetched when the singleton is constructed, that is on the first getInstance call.
     */
    private IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);

    /**
     * True only when bizData parses as a URI whose meetingEvent query parameter matches CALL or
     * SUCCESS_JOINED; any exception during parsing, such as from an opaque URI, yields false.
     */
    private boolean isVideoControlMsg(String bizData) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(bizData);
            String event = uri.getQueryParameter("meetingEvent");
            result = AliYunMeetingEventEnum.CALL.isSameEvent(event) || AliYunMeetingEventEnum.SUCCESS_JOINED.isSameEvent(event);
        } catch (Exception e) {
            // unparsable data is not a video control message
        }
        return result;
    }

    private void notifyNewImMsg(PushMsg msg) {
        // Only Chat messages with a non-empty tag go further.
        if (!"Chat".equals(msg.getTopic())) {
            return;
        }
        String tag = msg.getTag();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (isVideoControlMsg(msg.getBizData())) {
            // A null parse result drops the message without a hint.
            MeetingSignalData meetingSignalData = PriveTecPushUtil.parseEvent(msg.getBizData());
            if (meetingSignalData == null) {
                return;
            }
            // The channel is looked up per contact id from the parsed signal; a missing channel
            // drops the message.
            PushMessageChannel pushMessageChannel = MessageChannelManager.getInstance(meetingSignalData.contactAliId)
                    .getMessageChannel(PushMessageChannel.class);
            if (pushMessageChannel == null) {
                return;
            }
            pushMessageChannel.onMeetingArrived(msg.getBizData(), false);
        } else {
            // The tag holds "key:value" pairs joined by ";"; for "msgId:123;x:y" the messageId is
            // "123", and null when msgId is absent.
            PushAgooExitInfo exitInfo = new PushAgooExitInfo();
            exitInfo.tag = tag;
            String receiverId = String.valueOf(msg.getUserId());
            String messageId = exitInfo.getValue("msgId");
            long sendTime = msg.getTimestamp();
            // Failures while posting the hint or tracking are printed and swallowed, so onMessage
            // still returns normally.
            try {
                hintService.post(hintService.buildAccsWWNewMsgEvent(receiverId, "", 0, false, messageId, sendTime, msg.getNotifyContent()), true);

                TrackMap trackMap = new TrackMap("messageId", messageId)
                        .addMap("sendTime", sendTime)
                        .addMap("showTime", System.currentTimeMillis())
                        .addMap("bizType", "single")
                        .addMap("senderId", "")
                        .addMap("receiverId", receiverId)
                        .addMap("ifInnerPush", "0");

                BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageTrackInfo(), TRACK_SHOW, "600", trackMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * bizType 0 goes to the message-center manager; any other type goes to the FM service only if
     * one is registered.
     */
    private void processMsg(PushMsg pushMsg) {
        if (pushMsg == null) return;
        if (pushMsg.getBizType() == 0) {
            mcBizManager.updateNewPushMessage(pushMsg, true);
        } else {
            IFMService fmService = ServiceManager.getInstance().getService(IFMService.class);
            if (fmService != null) {
                fmService.updateNewFMPush(pushMsg.getUserId(),
                        pushMsg.getTopic(),
                        pushMsg.getFbId(),
                        pushMsg.getBizId(),
                        pushMsg.getNotifyContent(),
                        pushMsg.getTimestamp() * 1000L,
                        pushMsg.getUnreadNum(),
                        pushMsg.getEventName(),
                        pushMsg.getBizData());
            }
        }
    }

    @Override
    public void onMessage(PushMsg pushMsg) {
        // pushMsg is dereferenced here, so a null message throws before processMsg's null check is
        // reached.
        String topic = pushMsg.getTopic();
        pushMsg.getUserId();
        pushMsg.getFbId();
        int unreadNum = pushMsg.getUnreadNum();

        // Both tracking calls run before the topic filter, so every message, including "wangwang",
        // is counted.
        QnTrackUtil.ctrlClickWithParam("Page_Alisupplier", "a271x.11427699", "button-push", pushMsg.genTrackParams());
        QnTrackUtil.commitCustomUTEvent("Page_QN_Arrive", 1452011, topic, pushMsg.getFbId(), String.valueOf(unreadNum), null);

        if ("wangwang".equals(topic)) {
            return;
        }
        LogUtil.d(sTag, pushMsg.getPushMsgType() + " arrived: " + pushMsg.toString());
        // processMsg needs a positive unread count, but notifyNewImMsg runs for every message that
        // passed the topic filter.
        if (unreadNum > 0) {
            processMsg(pushMsg);
        }
        notifyNewImMsg(pushMsg);
    }

    private DefaultPushMsgConsumer() {
    }

    public static PushMsgConsumer getInstance() {
        return DefaultPushMsgConsumer.InstanceHolder.sInstance;
    }

    /**
     * JVM class initialization creates sInstance exactly once, on the first getInstance call.
     */
    public static class InstanceHolder {
        static final PushMsgConsumer sInstance = new DefaultPushMsgConsumer();

        private InstanceHolder() {
        }
    }
}
