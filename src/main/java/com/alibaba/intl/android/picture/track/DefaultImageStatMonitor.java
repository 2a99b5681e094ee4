package com.alibaba.intl.android.picture.track;

/**
 * The app's monitor of image loading statistics; testing builds switch it off at start.
 */
public class DefaultImageStatMonitor {

    private static final DefaultImageStatMonitor sInstance = new DefaultImageStatMonitor();

    private static volatile boolean sEnableMonitor = true;

    public static DefaultImageStatMonitor getInstance() {
        return sInstance;
    }

    public static void setEnableMonitor(boolean enable) {
        sEnableMonitor = enable;
    }

    /**
     * Whether image statistics are recorded.
     */
    public boolean isEnabled() {
        return sEnableMonitor;
    }
}
