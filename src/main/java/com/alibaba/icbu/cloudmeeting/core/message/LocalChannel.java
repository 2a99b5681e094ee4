/*
 * Delivers meeting signals produced inside the app straight to this channel's subscribers through
 * notifyNewMsg, tagged "local" or with a caller-supplied source name; it registers nothing and
 * sends nothing outward.
 */
package com.alibaba.icbu.cloudmeeting.core.message;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.im.common.api.BizTime;

/**
 * 本地通道
 */
public class LocalChannel extends MessageChannel {
    public LocalChannel(MessageConfig messageConfig) {
        super(messageConfig);
    }

    @Override
    public void send(String contactAliId, MeetingSignalData meetingSignalData) {

    }
    public void send(MeetingSignalData meetingSignalData) {
        notifyNewMsg(meetingSignalData, MessageChannelConstants.CHANNEL_LOCAL);
    }

    public void send(MeetingSignalData meetingSignalData, String sourceChannel) {
        notifyNewMsg(meetingSignalData, sourceChannel);
    }

    /**
     * Builds a signal from only a meeting code and event, stamps it with the current server time,
     * and notifies under the given channel name.
     */
    public void send(String meetingCode, AliYunMeetingEventEnum eventName, String channelName) {
        MeetingSignalData meetingSignalData = new MeetingSignalData();
        meetingSignalData.meetingCode = meetingCode;
        meetingSignalData.meetingEvent = eventName.getEventName();
        meetingSignalData.timestamp = BizTime.getInstance().getServerTime();
        notifyNewMsg(meetingSignalData, channelName);
    }

    @Override
    public void init() {

    }
}
