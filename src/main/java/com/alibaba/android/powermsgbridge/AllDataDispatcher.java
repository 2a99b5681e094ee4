package com.alibaba.android.powermsgbridge;

import com.alibaba.android.powermsgbridge.utils.MemberInfoUtils;

/**
 * The dispatcher used when channels do not share one link: each registration builds a full
 * connection for its channel, and unregistering closes it.
 */
public class AllDataDispatcher {

    private static final AllDataDispatcher sInstance = new AllDataDispatcher();

    private AllDataDispatcher() {
    }

    public static AllDataDispatcher getInstance() {
        return sInstance;
    }

    public void register(String channelId, String appKey, IDataDispatcher dataReceiver,
                         PowerMsgInitializer.OnRegisterListener listener) {
        DataDispatcher.getInstance().buildConnection(appKey, channelId, dataReceiver,
                MemberInfoUtils.getEndPoint(), listener);
    }

    /**
     * Closes the connection; the listener gets 1000, the code of a done request.
     */
    public void unRegister(PowerMsgInitializer.OnUnRegisterListener listener) {
        DataDispatcher.getInstance().disConnection();
        if (listener != null) {
            listener.onUnRegister(1000);
        }
    }
}
