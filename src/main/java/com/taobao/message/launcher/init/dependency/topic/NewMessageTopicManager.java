/*
 * Topic bookkeeping contract; by default, comparing a topic's last time returns 0 and saving
 * messages does nothing.
 */
package com.taobao.message.launcher.init.dependency.topic;

public interface NewMessageTopicManager {
    default int compareTopicLastTime(String arg0, long arg1) { return 0; }
    default void saveFromMessage(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Message> arg0) {}
}
