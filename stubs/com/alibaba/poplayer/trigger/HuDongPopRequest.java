/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.trigger): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.trigger;

import android.app.Activity;

public class HuDongPopRequest {
    public BaseConfigItem getConfigItem() {
        return null;
    }

    private final Event event = new Event();

    public Event getEvent() {
        return event;
    }

    public Activity getAttachActivity() {
        return null;
    }

    public static Object getIndexId(Object p0) {
        return null;
    }

    public static Object getConfigFromRequest(Object p0) {
        return null;
    }
}
