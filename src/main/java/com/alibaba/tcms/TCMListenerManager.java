package com.alibaba.tcms;

/**
 * Holds the one push listener that XPushManager sets, for ListenerService to hand pushes and
 * client id changes to.
 */
public class TCMListenerManager {
    private volatile com.alibaba.tcms.PushListener tcmListener;

    public static com.alibaba.tcms.TCMListenerManager getInstance() { return TCMListenerManagerHolder.INSTANCE; }

    public com.alibaba.tcms.PushListener getTcmListener() {
        return tcmListener;
    }

    /** Keeps the listener and answers the one it replaces. */
    public Object setTcmListener(com.alibaba.tcms.PushListener listener) {
        com.alibaba.tcms.PushListener old = tcmListener;
        tcmListener = listener;
        return old;
    }

    private static final class TCMListenerManagerHolder {
        static final TCMListenerManager INSTANCE = new TCMListenerManager();
    }
}
