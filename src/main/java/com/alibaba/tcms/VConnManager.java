/*
 * One instance per process, built by a holder class on the first getInstance call. It groups the
 * calls for the push channel: init with a context, a string and a ChannelConnectionListener,
 * service start and stop, heartbeat and status requests, and calls to the push service.
 */
package com.alibaba.tcms;

public class VConnManager {
    public static final String TCMS_NETWORK_ACTION = "TCMS_NETWORK_ACTION";
    public com.alibaba.tcms.client.ResultMessage callPushService(String arg0, String arg1) { return null; }
    /**
     * This overload takes an IWxCallback and returns Object, where the other returns a
     * ResultMessage.
     */
    public Object callPushService(String arg0, String arg1, com.alibaba.wxlib.util.IWxCallback arg2) { return null; }
    public void clearWearyCheck() {}
    public void dump(String arg0) {}
    public static com.alibaba.tcms.VConnManager getInstance() { return VConnManagerHolder.INSTANCE; }
    public String getPrivateChannelNo() { return null; }
    public Object init(android.content.Context arg0, String arg1, com.alibaba.tcms.vconn.ChannelConnectionListener arg2) { return null; }
    public void notifyXPushEnable(int arg0) {}
    public void requireTcmsStatus() {}
    public void sendHeartbeat() {}
    public void sendTcmsStatus(int arg0) {}
    public Object startService() { return null; }
    public Object stopService() { return null; }

    private static final class VConnManagerHolder {
        static final VConnManager INSTANCE = new VConnManager();
    }
}
