// Stand-in for the message SDK wrapper: ProfileMgr, written from what the program's callers use.
// The native message engine is not here: a manager only keeps whether it was started.
package com.taobao.messagesdkwrapper.messagesdk.profile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The profile manager of one account (identifier) on one channel. */
public class ProfileMgr {
    private static final Map<String, ProfileMgr> INSTANCES = new ConcurrentHashMap<>();

    private volatile boolean initialized;
    private volatile Object initListener;

    public static ProfileMgr getInstance(String identifier, String channelType) {
        return INSTANCES.computeIfAbsent(identifier + "#" + channelType, k -> new ProfileMgr());
    }

    /** Starts the manager; listener (may be null) hears how the start went. */
    public void initProfileMgr(Object listener) {
        initListener = listener;
        initialized = true;
    }

    public void unInitProfileMgr() {
        initialized = false;
        initListener = null;
    }
}
