/*
 * Stand-in for the live streaming engine (com.taobao.living.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.living.api;

public class TBConstants {
    public static Object VideoDefinition;

    public static class PushStreamMode {
        public static final PushStreamMode MODE_RTMP = null;
        public static final int MODE_RTP = 2;
    }

    public static class Role {
        public static final int ANCHOR = 1;
        public static final int FANS = 2;
    }

    public static class TBMediaSDKNetworkStauts {
    }

    public static class TBMediaSDKState {
    }

    public static class VCLinkLiveEvent {
        public static Object VCLinkLiveLocalCallFailed;
        public static Object VCLinkLiveLocalCallTimeOut;
        public static Object VCLinkLiveLocalCalled;
        public static Object VCLinkLiveRemoteAccept;
        public static Object VCLinkLiveRemoteCancel;
        public static Object VCLinkLiveRemoteEnd;
        public static Object VCLinkLiveRemoteReject;
    }
}
