/*
 * Static facade callers use to subscribe to one live channel. When SseUtil reports the single-link
 * system, registration goes through DataDispatcher, which queries an existing SSE link or builds a
 * new connection; otherwise it goes through AllDataDispatcher. currentTopic remembers the last
 * channel registered and is cleared on unRegister, without waiting for the asynchronous request.
 */
package com.alibaba.android.powermsgbridge;

import com.alibaba.android.powermsgbridge.utils.MemberInfoUtils;
import com.alibaba.android.powermsgbridge.utils.SseUtil;

public class PowerMsgInitializer {

    private static String currentTopic;
    private static volatile PowerMsgInitializer dispatcher;

    public static PowerMsgInitializer getInstance() {
        if (dispatcher == null) {
            dispatcher = new PowerMsgInitializer();
        }
        return dispatcher;
    }

    public static void registerDispatcher(String channelId, String appKey, IDataDispatcher dataReceiver) {
        registerDispatcher(channelId, appKey, dataReceiver, null);
    }

    /**
     * In single-link mode this only unsubscribes the channel; the connection itself stays up until
     * DataDispatcher.disConnection runs.
     */
    public static void unRegister(String channelId, String appKey, PowerMsgInitializer.OnUnRegisterListener orListener) {
        if (SseUtil.isSingleLinkSystem()) {
            DataDispatcher.getInstance().unRegisterMessage(channelId, appKey, MemberInfoUtils.getEndPoint(), orListener);
        } else {
            AllDataDispatcher.getInstance().unRegister(orListener);
        }
        currentTopic = null;
    }

    public static void registerDispatcher(String channelId, String appKey,
            IDataDispatcher dataReceiver, PowerMsgInitializer.OnRegisterListener orListener) {
        if (SseUtil.isSingleLinkSystem()) {
            // getSseStatus is true only after a successful SSE build, so the first registration
            // always builds a connection.
            if (DataDispatcher.getInstance().getSseStatus()) {
                DataDispatcher.getInstance().getSseQueryResult(appKey, channelId, dataReceiver,
                        MemberInfoUtils.getEndPoint(), orListener);
            } else {
                DataDispatcher.getInstance().buildConnection(appKey, channelId, dataReceiver, MemberInfoUtils.getEndPoint(), orListener);
            }
        } else {
            AllDataDispatcher.getInstance().register(channelId, appKey, dataReceiver, orListener);
        }
        // Set right away, before the asynchronous subscribe reports any result.
        currentTopic = channelId;
    }

    public static void unRegister(String channelId, String appKey) {
        unRegister(channelId, appKey, null);
    }

    private PowerMsgInitializer() {

    }

    /**
     * Stops every transport, clears the cache and resets the sequence through DataDispatcher.
     */
    private static void disConnectSse() {
        DataDispatcher.getInstance().disConnection();
    }

    public static String getCurrentTopic() {
        return currentTopic;
    }

    public interface OnRegisterListener{
        void onRegister(int code, String channelId);
    }

    public interface OnUnRegisterListener{
        void onUnRegister(int code);
    }
}
