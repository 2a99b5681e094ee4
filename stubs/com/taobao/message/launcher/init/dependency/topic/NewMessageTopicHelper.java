// Stand-in for the message SDK's topic helper (com.taobao.message): reads the topic from the message's ext map. Written from its callers.
package com.taobao.message.launcher.init.dependency.topic;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Map;

/**
 * Reads the topic that a message belongs to. The topic travels in the message's ext map under
 * "topic"; a message without one has no topic (null).
 */
public class NewMessageTopicHelper {

    public static String getTopic(Message message) {
        if (message == null) {
            return null;
        }
        Map<String, Object> ext = message.getExt();
        Object topic = ext == null ? null : ext.get("topic");
        return topic == null ? null : String.valueOf(topic);
    }
}
