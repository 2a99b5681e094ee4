package com.alibaba.tcms;

public class TCMListenerManager {
    public static com.alibaba.tcms.TCMListenerManager getInstance() { return TCMListenerManagerHolder.INSTANCE; }
    public com.alibaba.tcms.PushListener getTcmListener() { return null; }
    public Object setTcmListener(com.alibaba.tcms.PushListener arg0) { return null; }

    private static final class TCMListenerManagerHolder {
        static final TCMListenerManager INSTANCE = new TCMListenerManager();
    }
}
