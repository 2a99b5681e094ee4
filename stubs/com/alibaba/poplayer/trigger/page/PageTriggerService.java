/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.trigger.page): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.trigger.page;

public class PageTriggerService {
    private static PageTriggerService sInstance;
    public static PageTriggerService instance() {
        if (sInstance == null) {
            sInstance = new PageTriggerService();
        }
        return sInstance;
    }

    public Object getRequestByTraceId(String p0) {
        return null;
    }
}
