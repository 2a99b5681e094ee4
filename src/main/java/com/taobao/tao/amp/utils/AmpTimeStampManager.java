/*
 * Gives the current time in milliseconds since the epoch from System.currentTimeMillis;
 * getInstance and instance both return the same single instance, held in a nested holder class.
 */
package com.taobao.tao.amp.utils;

/**
 * Time source of the message library.
 */
public class AmpTimeStampManager {
    public long getCurrentTimeStamp() { return System.currentTimeMillis(); }
    public static com.taobao.tao.amp.utils.AmpTimeStampManager getInstance() { return AmpTimeStampManagerHolder.INSTANCE; }
    public static com.taobao.tao.amp.utils.AmpTimeStampManager instance() { return AmpTimeStampManagerHolder.INSTANCE; }

    /**
     * The holder class is initialised on first access, so the instance is created then, and class
     * initialisation runs only once.
     */
    private static final class AmpTimeStampManagerHolder {
        static final AmpTimeStampManager INSTANCE = new AmpTimeStampManager();
    }
}
