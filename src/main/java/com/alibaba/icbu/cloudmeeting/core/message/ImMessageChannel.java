/*
 * Receives meeting signalling carried inside IM messages for one account. init registers a push
 * listener that keeps only talk, text and system messages with extra info and hands them to
 * onMeetingNotification. That method filters out non-meeting messages and some call types, then
 * gathers accepted messages into a static batch; the first message of a batch schedules a 200 ms
 * flush on the main thread. The flush sorts the batch by send time, converts each entry into a
 * MeetingSignalData whose event comes from callEvent, and passes the list to notifyNewMsg tagged
 * as the IM channel.
 */
package com.alibaba.icbu.cloudmeeting.core.message;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.hermes.im.util.PriveTecChannelUtils;
import com.alibaba.icbu.cloudmeeting.MeetingAppConstants;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImMessageChannel extends MessageChannel {

    public ImMessageChannel(MessageConfig messageConfig) {
        super(messageConfig);
    }

    /**
     * Outgoing signals are not sent over IM: the method does nothing, so MultiMessageChannel.send
     * has no effect through this channel.
     */
    @Override
    public void send(String contactAliId, MeetingSignalData meetingSignalData) {

    }

    /**
     * True from the moment a flush is scheduled until that flush finishes; while true, new
     * messages only join sExtDataWrappers and schedule nothing. Static, so every instance shares
     * one batch window.
     */
    private static boolean isTick = false;

    /**
     * Main-thread handler for the delayed flush, assigned in init, so some instance's init must
     * run before onMeetingNotification reaches the scheduling branch.
     */
    private static Handler mainHandler;

    /**
     * One pending message in a batch: its send time (the sort key), the parsed extra info, and the
     * sender id, which is set after construction and becomes contactAliId for scene 1000009.
     */
    public static class ExtDataWrapper {
        public long mSendTime;
        public IcbuMessageExtraInfo mIcbuExtData;
        public String mSenderId;

        public ExtDataWrapper(long sendTime, IcbuMessageExtraInfo cardDataIcbu) {
            mSendTime = sendTime;
            mIcbuExtData = cardDataIcbu;
        }
    }

    /**
     * Messages waiting for the next flush; shared by all instances and emptied at the end of every
     * flush, whether or not conversion succeeded.
     */
    private final static List<ExtDataWrapper> sExtDataWrappers  = new ArrayList<>();

    // 消息类型映射到事件
    private final static Map<Integer, String> callEvent = new HashMap<>();

    static {
        // Keys are compared with the message bizType, or with the numeric message scene when
        // bizType is 100011; a type with no entry gives a null meetingEvent instead of dropping
        // the signal.
        callEvent.put(9508, AliYunMeetingEventEnum.CALL.getEventName());
        callEvent.put(9509, AliYunMeetingEventEnum.SUCCESS_JOINED.getEventName());
        callEvent.put(2104, AliYunMeetingEventEnum.CANCELLED.getEventName());
        callEvent.put(2103, AliYunMeetingEventEnum.DECLINED.getEventName());
        callEvent.put(2107, AliYunMeetingEventEnum.TIMEOUT_THREE_MINUTE.getEventName());
        callEvent.put(2109, AliYunMeetingEventEnum.BUSY.getEventName());
        callEvent.put(2105, AliYunMeetingEventEnum.HAND_UP.getEventName());
        callEvent.put(9510,
                AliYunMeetingEventEnum.JOIN_AT_OTHER_DEVICE.getEventName());
        callEvent.put(-101, AliYunMeetingEventEnum.ACTIVE_END.getEventName());
        // 多呼批量呼叫
        callEvent.put(1000020, AliYunMeetingEventEnum.MULTI_MEETING_CALL.getEventName());
        // 多呼结束
        callEvent.put(1000021, AliYunMeetingEventEnum.MULTI_MEETING_END.getEventName());
    }

    /**
     * Matches bizType against MeetingAppConstants.VIDEO_MSGS; when bizType is 9999 and the message
     * scene is all digits, the scene number is matched against the same list instead. Example:
     * bizType 9999 with scene "9508" counts as video only if 9508 is in VIDEO_MSGS.
     */
    public static boolean isVideoMsg(IcbuMessageExtraInfo icbuExtData) {
        long bizType = icbuExtData.getBasicMessageInfo().getBizType();
        boolean videoMsg = false;
        for (Integer msg : MeetingAppConstants.VIDEO_MSGS) {
            if (msg == bizType) {
                videoMsg = true;
                break;
            }
        }
        if (!videoMsg) {
            if (bizType == 9999) {
                String messageScene = icbuExtData.getBasicMessageInfo().getMessageScene();
                if (ImUtils.isDigitsOnly(messageScene)) {
                    long bizTypeExt = Long.parseLong(messageScene);
                    for (Integer msg : MeetingAppConstants.VIDEO_MSGS) {
                        if (msg == bizTypeExt) {
                            videoMsg = true;
                            break;
                        }
                    }
                }
            }
        }
        return videoMsg;
    }

    @Override
    public void init() {
        // Created before the aliId check, so the handler exists even when no listener is
        // registered.
        mainHandler = new Handler(Looper.getMainLooper());

        // 1. 监听talk messageCardType
        ImPushListener talkListener = new ImPushListener<ImMessage>() {
            @Override
            public void onPush(ImMessage message) {
                if (message == null || message.getAuthor() == null) {
                    return;
                }
                // Only legacy video/audio talk, text and system messages can carry meeting
                // signals; every other element type is ignored.
                boolean isOldVideoTalk = message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_VIDEO_AUDIO_TALK;
                if (!isOldVideoTalk
                        && (message.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT)
                        && (message.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_SYSTEM)) {
                    return;
                }
                ImMessageElement textMessageElement = message.getMessageElement();
                if(textMessageElement == null) {
                    return;
                }
                // Messages without extra info, or whose extra info yields null, cannot carry
                // signalling and are skipped.
                IcbuMessageExtraInfo icbuExtData = textMessageElement.getExtraInfo() == null ? null
                        : IcbuMessageExtraInfo.newInstance(textMessageElement.getExtraInfo());
                if (icbuExtData == null) {
                    return;
                }
                onMeetingNotification(icbuExtData, message);

                if (isOldVideoTalk) {
                    ImUtils.monitorUT("ImOldVideoTalkTypeV95", new TrackMap("msgId", message.getId()));
                }

            }

            @Override
            public void logout() {
            }
        };

        // Without an account id no push listener is registered, so this channel never receives IM
        // signals.
        if (TextUtils.isEmpty(mMessageConfig.aliId)) {
            return;
        }
        ImEngine.withAliId(mMessageConfig.aliId)
                .getLoginService()
                .registerMessagePushListener(talkListener);
    }

    /**
     * Applies the acceptance filters, then either joins the current batch or opens a new one;
     * accepted messages are delivered about 200 ms later, never within this call.
     */
    public void onMeetingNotification(final IcbuMessageExtraInfo icbuExtData, final ImMessage message){
        // 非视频消息直接忽略
        if (!isVideoMsg(icbuExtData) && !"1000009".equals(icbuExtData.getBasicMessageInfo().getMessageScene())) {
            return;
        }

        // 呼叫和接听消息仅在通道 0 或 2 下处理
        if (icbuExtData.getBasicMessageInfo().getBizType() == 9508L
                || icbuExtData.getBasicMessageInfo().getBizType() == 9509L) {
            if (PriveTecChannelUtils.getChannel() != 2 && PriveTecChannelUtils.getChannel() != 0) {
                return;
            }
        }
        // A busy signal is processed only when this account sent it, judged from the current login
        // id and aliId.
        if (icbuExtData.getBasicMessageInfo().getBizType() == 2109L) {
            boolean isSelf = ImUtils.messageSentByMySelf(message, MemberInterface.getInstance().getCurrentAccountLoginId(),
                    MemberInterface.getInstance().getCurrentAccountAlid());
            if (!isSelf) {
                return;
            }
        }

        if (message.getAuthor() == null) {
            return;
        }

        ExtDataWrapper wrapper = new ExtDataWrapper(message.getSendTimeInMillisecond(), icbuExtData);
        wrapper.mSenderId = message.getSenderId();
        // Example: messages arrive at 0 ms and 80 ms; the first schedules the flush and sets
        // isTick, the second is only appended, and at about 200 ms both are delivered in one
        // notifyNewMsg call.
        if (isTick) {
            sExtDataWrappers.add(wrapper);
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<MeetingSignalData> meetingSignalDatas = new ArrayList<>();
                    // Sorts ascending by send time so consumers see earlier signals first; equal
                    // times keep their arrival order because Collections.sort is stable.
                    Collections.sort(sExtDataWrappers, new Comparator<ExtDataWrapper>() {
                        @Override
                        public int compare(ExtDataWrapper meetingSignalData1, ExtDataWrapper meetingSignalData2) {
                            if (meetingSignalData1 == null || meetingSignalData2 == null) {
                                return -1;
                            }
                            if (meetingSignalData1.mSendTime > meetingSignalData2.mSendTime) {
                                return 1;
                            } else if (meetingSignalData1.mSendTime == meetingSignalData2.mSendTime) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });
                    // Any exception inside the loop abandons the whole batch: nothing is notified,
                    // but the cleanup after the catch still runs.
                    try {
                        for (ExtDataWrapper meetingSignalDataWrapper : sExtDataWrappers) {
                            IcbuMessageExtraInfo icbuExtData = meetingSignalDataWrapper.mIcbuExtData;
                            MeetingSignalData meetingSignalData = new MeetingSignalData();
                            // Entries without extra info or ext params are left out of the
                            // delivered list.
                            if (icbuExtData != null && icbuExtData.getBasicMessageInfo().getExtParams() != null) {
                                IcbuMessageExtraInfo.BasicInfo.ExtParamsGetter extParams = icbuExtData.getBasicMessageInfo().getExtParams();
                                // Scene 1000009 takes both ids from the message and this account
                                // instead of from the ext params, and keys the event by bizType.
                                if ("1000009".equals(icbuExtData.getBasicMessageInfo().getMessageScene())) {
                                    // The sender stored with the entry being converted.
                                    meetingSignalData.contactAliId = meetingSignalDataWrapper.mSenderId;
                                    meetingSignalData.aliId = mMessageConfig.aliId;
                                    meetingSignalData.meetingCode = extParams.getMeetingCode();
                                    // A non-numeric time throws. The catch then skips notify
                                    // for the whole batch.
                                    meetingSignalData.timestamp = Long.parseLong(extParams.getTimeMillis());
                                    // Math.toIntExact throws ArithmeticException for a bizType
                                    // outside int range, which the catch handles like any other
                                    // failure.
                                    Integer bizType = Math.toIntExact(icbuExtData.getBasicMessageInfo().getBizType());
                                    meetingSignalData.meetingEvent =  callEvent.get(bizType);
                                } else {
                                    meetingSignalData.aliId = extParams.getAliId();
                                    meetingSignalData.contactAliId = extParams.getContactAliId();
                                    meetingSignalData.sourceCardUrl = Uri.decode(extParams.getMeetingRelatedCardUrl());
                                    meetingSignalData.meetingCode = extParams.getMeetingCode();
                                    meetingSignalData.meetingType = icbuExtData.getBasicMessageInfo().getBizId();
                                    // Falls back to the entry's send time when the time param is
                                    // not all digits.
                                    meetingSignalData.timestamp = ImUtils.isDigitsOnly(extParams.getTimeMillis())
                                            ? Long.parseLong(extParams.getTimeMillis()) : meetingSignalDataWrapper.mSendTime;
                                    meetingSignalData.meetingServer = extParams.getMeetingServer();
                                    Integer bizType = Math.toIntExact(icbuExtData.getBasicMessageInfo().getBizType());
                                    // For bizType 100011 the event is looked up by the numeric
                                    // message scene, and a non-numeric scene skips just this
                                    // entry. Example: scene "1000020" maps to MULTI_MEETING_CALL.
                                    if (bizType == 100011) {
                                        String messageScene = icbuExtData.getBasicMessageInfo().getMessageScene();
                                        if (ImUtils.isDigitsOnly(messageScene)) {
                                            Integer messageSceneInt = Integer.valueOf(messageScene);
                                            meetingSignalData.meetingEvent =  callEvent.get(messageSceneInt);
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        meetingSignalData.meetingEvent = callEvent.get(bizType);
                                    }
                                }
                                meetingSignalDatas.add(meetingSignalData);
                            }
                        }
                        // Delivers the whole batch in one call; an empty list is still passed on.
                        notifyNewMsg(meetingSignalDatas, MessageChannelConstants.CHANNEL_IM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing and resetting isTick after the try lets the next message start a
                    // fresh batch even if conversion threw.
                    sExtDataWrappers.clear();
                    isTick = false;
                }
            }, 200);

            // The first message is added after posting; the flush is 200 ms away, so this message
            // is still included.
            sExtDataWrappers.add(wrapper);

            isTick = true;
        }

    }
}
