/*
 * Combines the push, IM, local and polling channels, all sharing one MessageConfig, and forwards
 * init, meeting start and end, send, subscribe and unsubscribe to each in list order. Because
 * subscribe is forwarded rather than stored, consumers get signals directly from whichever child
 * calls notifyNewMsg, and this channel's own consumer list stays empty.
 */
package com.alibaba.icbu.cloudmeeting.core.message;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.privetec.core.message.PushMessageChannel;

import java.util.ArrayList;
import java.util.List;

public class MultiMessageChannel extends MessageChannel {

    private final List<MessageChannel> mChannels = new ArrayList<>();

    public MultiMessageChannel(MessageConfig messageConfig) {
        super(messageConfig);
        // 推送
        mChannels.add(new PushMessageChannel(messageConfig));
        mChannels.add(new ImMessageChannel(messageConfig));
        mChannels.add(new LocalChannel(messageConfig));
        // mtop
        mChannels.add(new MtopMessageChannel(messageConfig));
    }



    @Override
    public void init() {
        // Each child sets itself up on its own; for example the IM child registers its push
        // listener and the polling child fills its status table.
        for (MessageChannel messageChannel: mChannels) {
            messageChannel.init();
        }
    }

    @Override
    public void onMeetingEnd(String meetingCode) {
        super.onMeetingEnd(meetingCode);
        for (MessageChannel messageChannel: mChannels) {
            messageChannel.onMeetingEnd(meetingCode);
        }
    }

    @Override
    public void onMeetingStart(String meetingCode) {
        super.onMeetingStart(meetingCode);
        for (MessageChannel messageChannel: mChannels) {
            messageChannel.onMeetingStart(meetingCode);
        }
    }

    @Override
    public void send(String contactAliId, MeetingSignalData meetingSignalData) {
        // Iterates over a copy, so changes made during the loop to the live list returned by
        // getChannels do not disturb it.
        List<MessageChannel> listClone = new ArrayList<>(mChannels);
        for (MessageChannel messageChannel: listClone) {
            messageChannel.send(contactAliId, meetingSignalData);
        }
    }

    @Override
    public void subscribe(MessageConsumer consumer) {
        List<MessageChannel> listClone = new ArrayList<>(mChannels);
        for (MessageChannel messageChannel: listClone) {
            messageChannel.subscribe(consumer);
        }
    }

    @Override
    public void unsubscribe(MessageConsumer consumer) {
        List<MessageChannel> listClone = new ArrayList<>(mChannels);
        for (MessageChannel messageChannel: listClone) {
            messageChannel.unsubscribe(consumer);
        }
    }

    /**
     * Returns the live list, not a copy; the manager's getMessageChannel searches it by class.
     */
    public List<MessageChannel> getChannels() {
        return mChannels;
    }
}
