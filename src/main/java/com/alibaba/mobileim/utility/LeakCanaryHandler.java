package com.alibaba.mobileim.utility;

/**
 * Singleton created through the holder class on the first getInstance call. Its watch methods take
 * a fragment and do nothing with it.
 */
public class LeakCanaryHandler {
    public static com.alibaba.mobileim.utility.LeakCanaryHandler getInstance() { return LeakCanaryHandlerHolder.INSTANCE; }
    public void watch(com.alibaba.mobileim.kit.chat.ImageDetailFragment arg0) {}
    public void watch(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}

    private static final class LeakCanaryHandlerHolder {
        static final LeakCanaryHandler INSTANCE = new LeakCanaryHandler();
    }
}
