/*
 * Stand-in for the live streaming engine (com.taobao.living.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.living.api;

public class TBConstants {
    /** The quality of the pushed video. */
    public enum VideoDefinition {
        StandardDefinition, HighDefinition
    }

    /** How the stream is pushed. */
    public enum PushStreamMode {
        MODE_RTMP, MODE_RTP
    }

    /** The part a user takes in a live room. */
    public enum Role {
        ANCHOR, FANS
    }

    /** The quality of the network as the engine reports it. */
    public enum TBMediaSDKNetworkStauts {
        TBMediaSDKNetworkExcellent, TBMediaSDKNetworkNormal, TBMediaSDKNetworkWorse
    }

    /** The connection states that the engine reports. */
    public enum TBMediaSDKState {
        TBMediaSDKStateConnected, TBMediaSDKStateConnectionRetry, TBMediaSDKStateError
    }

    /** The events of a linked (co-host) call. */
    public enum VCLinkLiveEvent {
        VCLinkLiveLocalCalled, VCLinkLiveRemoteAccept, VCLinkLiveRemoteReject, VCLinkLiveRemoteEnd,
        VCLinkLiveLocalCallFailed, VCLinkLiveLocalCallTimeOut, VCLinkLiveRemoteCancel
    }
}
