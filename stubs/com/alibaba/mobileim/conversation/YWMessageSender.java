// Stand-in for the OpenIM (mobileim) SDK: YWMessageSender, the sender of a conversation's messages. The IM
// server link is a remote back-end that this build has none of, so a send ends through the callback's onError.
package com.alibaba.mobileim.conversation;

public interface YWMessageSender {
    /** Sends the message, waiting at most timeout (seconds) for the server's answer. */
    default void sendMessage(YWMessage message, long timeout, com.alibaba.mobileim.channel.event.IWxCallback callback) {
        if (callback != null) callback.onError(-1, "IM server not connected");
    }
}
