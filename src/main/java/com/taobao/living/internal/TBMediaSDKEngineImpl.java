/*
 * Only a holder of three nested callback interfaces: link-mic events, network status, and the
 * engine's state, errors, Bluetooth device changes, RTC stats, slow frame rate, channel id and
 * software-encoder switch.
 */
package com.taobao.living.internal;

import java.util.Map;

import com.taobao.artc.api.ArtcStats;
import com.taobao.living.api.TBConstants;

/** The listeners that the live streaming engine reports to, as the program's callers implement them. */
public class TBMediaSDKEngineImpl {
    public interface OnLinkMicEventListener {
        /**
         * The event comes with an untyped map whose keys depend on the event.
         */
        void handleLinkLiveEvent(TBConstants.VCLinkLiveEvent event, Map map);
    }

    public interface OnNetworkStatusListener {
        void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts status);
    }

    public interface OnTBMediaSDKStateListener {
        void onTBMediaSDKState(TBConstants.TBMediaSDKState state);

        /**
         * Errors arrive as an untyped map, not an exception.
         */
        void onTBMediaSDKError(Map map);

        void onBlueToothDeviceConnected();

        void onBlueToothDeviceDisconnected();

        void onRtcStats(ArtcStats stats);

        void onVideoFpsTooSlow();

        void onTBMediaSDKLiveChannelId(String channelId);

        void onTBLiveEncoderSoftware(boolean software);
    }
}
