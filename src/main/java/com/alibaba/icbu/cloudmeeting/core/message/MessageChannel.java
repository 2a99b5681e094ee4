/*
 * Base for every signal source: it holds the consumer list and the shared MessageConfig, and
 * subclasses feed received signals into notifyNewMsg, which runs them through SignalProcessor and
 * hands each returned signal to every consumer. Outgoing signals go through the abstract send.
 */
package com.alibaba.icbu.cloudmeeting.core.message;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.control.SignalProcessor;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.im.common.api.BizTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义了消息通道概念
 */
public abstract class MessageChannel {
    private List<MessageConsumer> mConsumers = new ArrayList<>();
    protected MessageConfig mMessageConfig;

    public  MessageChannel(MessageConfig config) {
        this.mMessageConfig = config;
    }

    public void notifyNewMsg(MeetingSignalData meetingSignalData, String channelName) {
        List<MeetingSignalData> newMeetings = new ArrayList<>();
        newMeetings.add(meetingSignalData);
        notifyNewMsg(newMeetings, channelName);
    }

    /**
     * Convenience form that builds a signal stamped with server time and delegates to the
     * subclass's send.
     */
    public void send(String destAliId, String meetingCode, AliYunMeetingEventEnum meetingEvent) {
        MeetingSignalData signalData = new MeetingSignalData();
        signalData.meetingCode = meetingCode;
        signalData.meetingEvent = meetingEvent.getEventName();
        signalData.timestamp = BizTime.getInstance().getServerTime();
        send(destAliId, signalData);
    }

    public abstract void send(String destAliId, MeetingSignalData meetingSignalData);

    /**
     * 订阅消息变动
     * @param consumer
     */
    public void subscribe(MessageConsumer consumer){
        LogUtil.d("ICBU-Meeting_subs", "添加监听：" + consumer.toString());
        // Duplicates are detected with equals, so subscribing the same consumer twice still
        // delivers each signal to it once.
        if(mConsumers.contains(consumer)){
            return;
        }
        mConsumers.add(consumer);
    }

    /**
     * 取消订阅消息变动
     * @param consumer
     */
    public void unsubscribe(MessageConsumer consumer){
        mConsumers.remove(consumer);
    }


    /**
     * Hooks with no default behaviour; MtopMessageChannel uses them to start and stop polling.
     */
    public void onMeetingStart(String meetingCode) {

    }

    public void onMeetingEnd(String meetingCode) {

    }

    public abstract void init();

    public void notifyNewMsg(List<MeetingSignalData> data, String from) {
        // Copies the list first so a consumer may subscribe or unsubscribe while being notified
        // without disturbing this loop.
        List<MessageConsumer> consumers = new ArrayList<>(mConsumers);
        // Only what SignalProcessor returns is delivered, not the input list; a null or empty
        // result means no consumer is called.
        List<MeetingSignalData> meetingSignalData = SignalProcessor.getInstance().receiveSignal(data, from);
        if (meetingSignalData == null || meetingSignalData.isEmpty()) {
            return;
        }
        // Consumer-major order: each consumer receives the full list before the next consumer gets
        // any.
        for (MessageConsumer messageConsumer : consumers) {
            for (MeetingSignalData strData : meetingSignalData) {
                messageConsumer.onMessageArrive(strData, from);
            }
        }
    }
}
