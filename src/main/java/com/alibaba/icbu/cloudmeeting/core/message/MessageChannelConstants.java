/*
 * Source tags passed as the channel name to notifyNewMsg, so consumers can tell which channel
 * delivered a signal.
 */
package com.alibaba.icbu.cloudmeeting.core.message;

public class MessageChannelConstants {
    // 便于区分消息来源
    public static final String CHANNEL_PUSH = "push";
    public static final String CHANNEL_LOCAL = "local";
    public static final String CHANNEL_OFFLINE = "offline";
    public static final String CHANNEL_IM = "im";

}
