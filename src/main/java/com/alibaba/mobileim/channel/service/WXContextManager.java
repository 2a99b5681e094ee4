/*
 * Gives one shared manager for the process through getInstance, built lazily by the holder-class
 * idiom.
 */
package com.alibaba.mobileim.channel.service;

public class WXContextManager {
    public java.util.Map<String, com.alibaba.mobileim.channel.service.WXContextDefault> getCTXMap() { return null; }
    public static com.alibaba.mobileim.channel.service.WXContextManager getInstance() { return WXContextManagerHolder.INSTANCE; }

    /**
     * The JVM initializes this holder only on first use, so the instance is created once and
     * thread-safely, without locks.
     */
    private static final class WXContextManagerHolder {
        static final WXContextManager INSTANCE = new WXContextManager();
    }
}
