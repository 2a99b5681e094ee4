/*
 * Keeps one manager per account id in a static map, and each manager made by getInstance owns a
 * MultiMessageChannel configured with that id. init sets up the channel at most once, and meeting
 * start and end are forwarded to it, which lets the polling child follow the active meeting.
 */
package com.alibaba.icbu.cloudmeeting.core.message;

import androidx.annotation.Nullable;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageChannelManager {
    private final MessageConfig mConfig;
    private MessageChannel mChannel;
    private boolean mHasInit;

    private final static Map<String, MessageChannelManager> sStringMessageChannelManagerMap = new HashMap<>();


    public MessageChannelManager(MessageConfig config) {
        mConfig = config;
    }

    /**
     * Creates and caches on first request, so repeated calls with the same id return the same
     * manager and channel.
     */
    public static MessageChannelManager getInstance(String accountId) {
        MessageChannelManager manager = sStringMessageChannelManagerMap.get(accountId);
        if (manager == null) {
            manager = new MessageChannelManager(accountId);
            sStringMessageChannelManagerMap.put(accountId, manager);
        }
        return manager;
    }

    private MessageChannelManager(String aliId) {
        mConfig = new MessageConfig();
        mConfig.aliId = aliId;
        mChannel = new MultiMessageChannel(mConfig);
    }

    public MessageChannel getChannel() {
        return mChannel;
    }

    public MessageConfig getConfig() {
        return mConfig;
    }

    @Nullable
    public <T extends MessageChannel> T getMessageChannel(Class<T> clazz) {
        // Matches the exact runtime class, not subclasses, first on the top channel and then among
        // the composite's children; for example MtopMessageChannel.class returns the polling
        // child.
        if (mChannel.getClass() == clazz) {
            return (T)mChannel;
        }
        if (!(mChannel instanceof MultiMessageChannel)) {
            return null;
        }
        List<MessageChannel> channels = ((MultiMessageChannel)mChannel).getChannels();
        if (channels == null || channels.isEmpty()) {
            return null;
        }
        for (MessageChannel channel : channels) {
            if (channel.getClass() == clazz) {
                return (T)channel;
            }
        }
        return null;
    }

    public void init() {
        // A second call does nothing, so listeners are not registered twice.
        if (mHasInit) {
            return;
        }
        mChannel.init();
        mHasInit = true;

        LogUtil.d("ICBU-Meeting_chm", "初始化:" + mConfig.aliId + " " + this.hashCode());
    }

    public void notifyMeetingStart(String meetingCode) {
        mChannel.onMeetingStart(meetingCode);
    }

    public void notifyMeetingEnd(String meetingCode) {
        mChannel.onMeetingEnd(meetingCode);
    }

}
