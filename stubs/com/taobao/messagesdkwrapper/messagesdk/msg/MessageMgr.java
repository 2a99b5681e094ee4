// Stand-in for the message SDK wrapper: MessageMgr, written from what the program's callers use.
// The native message engine is not here: a manager only keeps whether it runs.
package com.taobao.messagesdkwrapper.messagesdk.msg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The message manager of one account (identifier) on one channel. */
public class MessageMgr {
    private static final Map<String, MessageMgr> INSTANCES = new ConcurrentHashMap<>();

    private volatile boolean initialized = true;

    public static MessageMgr getInstance(String identifier, String channelType) {
        return INSTANCES.computeIfAbsent(identifier + "#" + channelType, k -> new MessageMgr());
    }

    public void unInitMessageMgr() {
        initialized = false;
    }
}
