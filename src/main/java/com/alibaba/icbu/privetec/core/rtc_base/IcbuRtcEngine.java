package com.alibaba.icbu.privetec.core.rtc_base;

import android.view.SurfaceView;

import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;

/**
 * Rtc Engine related functions
 *
 */
public abstract class IcbuRtcEngine {

    //阿里云服务器
    public static final String ENGINE_TYPE_ALIYUN = "aliyun";
    //声网服务器
    public static final String ENGINE_TYPE_AGORA = "agora";

    /**
     * video state
     * image/video capture state
     *

     */
    public enum IcbuRtcVideoState{
        /**
         * image/video not capture
         *
         */
        AliRtcVideoVideoClose(0),

        /**
         * image/video capture is starting
         *
         */
        AliRtcVideoVideoOpen(1);

        /**
         * Each member carries the integer code from its declaration. getValue returns it and
         * fromValue maps a code back.
         */
        private final int videoState;
        IcbuRtcVideoState(int videoState){
            this.videoState = videoState;
        }
        /**
         * Only 1 maps to Open. Any other code, e.g. 7 or -1, maps to Close, so
         * fromValue(getValue()) returns the same member for both values.
         */
        public static IcbuRtcVideoState fromValue(int value){
            switch (value){
                case 1:return AliRtcVideoVideoOpen;
                case 0: //default 为0
                default:return AliRtcVideoVideoClose;
            }
        }

        public int getValue() {
            return videoState;
        }
    }

    /**
     * image/video change reason
     *

     */
    public enum IcbuRtcVideoReason{
        /**
         * changed by client
         *
         */
        AliRTCVideoChangedByClient(0),

        /**
         * changed by server
         *
         */
        AliRTCVideoChangedByServer(1),

        /**
         * changed by network
         *
         */
        AliRTCVideoChangedByNetwork(2);
        private final int videoReason;
        IcbuRtcVideoReason(int videoReason){
            this.videoReason = videoReason;
        }
        public static IcbuRtcVideoReason fromValue(int value){
            switch (value){
                case 1:return AliRTCVideoChangedByServer;
                case 2:return AliRTCVideoChangedByNetwork;
                case 0: //default 为0
                default:return AliRTCVideoChangedByClient;
            }
        }

        public int getValue() {
            return videoReason;
        }
    }

    /**
     * network quality state
     *

     */
    public enum IcbuRtcNetworkQuality {
        AliRtcNetworkExcellent(0),
        AliRtcNetworkGood(1),
        AliRtcNetworkPoor(2),
        AliRtcNetworkBad(3),
        AliRtcNetworkVeryBad(4),
        AliRtcNetworkDisconnected(5),
        AliRtcNetworkUnknow(6);

        /**
         * Codes run from 0 to 6 in member order, from Excellent to Unknow.
         */
        private int transport;
        IcbuRtcNetworkQuality(int transport){
            this.transport = transport;
        }
        /**
         * Codes 1 to 6 map to their own members. Any code outside 0 to 6, e.g. 9, becomes
         * Excellent, so after conversion it cannot be told apart from code 0.
         */
        public static IcbuRtcNetworkQuality fromValue(int value){
            switch (value){
                case 1: return AliRtcNetworkGood;
                case 2: return AliRtcNetworkPoor;
                case 3: return AliRtcNetworkBad;
                case 4: return AliRtcNetworkVeryBad;
                case 5: return AliRtcNetworkDisconnected;
                case 6: return AliRtcNetworkUnknow;
                case 0: //default 为0
                default: return AliRtcNetworkExcellent;
            }
        }

        public int getValue() {
            return transport;
        }
    }

    /**
     * Publish current state
     *
     */
    public enum IcbuRtcPublishState {
        /*
         * Unpublished
         *
         */
        AliRtcStatsPublishIdle(0),

        /*
         * Has not released
         *
         */
        AliRtcStatsNoPublish(1),


        /*
         * Publishing
         *
         */
        AliRtcStatsPublishing(2),

        /*
         * Published
         *
         */
        AliRtcStatsPublished(3);

        /**
         * Codes 0 to 3 follow declaration order. fromValue(getValue()) returns the same member for
         * each one.
         */
        private final int publishState;
        IcbuRtcPublishState(int publishState){
            this.publishState = publishState;
        }
        /**
         * Codes 1 to 3 map to their members. Any other code falls back to Idle, e.g. fromValue(4)
         * returns AliRtcStatsPublishIdle.
         */
        public static IcbuRtcPublishState fromValue(int value){
            switch (value){
                case 1: return AliRtcStatsNoPublish;
                case 2: return AliRtcStatsPublishing;
                case 3: return AliRtcStatsPublished;
                case 0: //default 为0
                default: return AliRtcStatsPublishIdle;
            }
        }

        public int getValue() {
            return publishState;
        }
    }



    /**
     * image/video subscription status
     *

     */
    public enum IcbuRtcSubscribeState {
        /*
         * unsubscribed
         *
         */
        AliRtcStatsSubscribeIdle(0),

        /*
         * has not subscribed
         *
         */
        AliRtcStatsNoSubscribe(1),


        /*
         * subscribing
         *
         */
        AliRtcStatsSubscribing(2),

        /*
         * subscribed
         *
         */
        AliRtcStatsSubscribed(3);

        /**
         * Codes 0 to 3 follow declaration order, mirroring IcbuRtcPublishState.
         */
        private final int subscribeState;

        IcbuRtcSubscribeState(int subscribeState){
            this.subscribeState = subscribeState;
        }
        /**
         * Codes 1 to 3 map to their members. Any other code, e.g. -1, falls back to
         * AliRtcStatsSubscribeIdle.
         */
        public static IcbuRtcSubscribeState fromValue(int value){
            switch (value){
                case 1: return AliRtcStatsNoSubscribe;
                case 2: return AliRtcStatsSubscribing;
                case 3: return AliRtcStatsSubscribed;
                case 0: //default 为0
                default: return AliRtcStatsSubscribeIdle;
            }
        }

        public int getValue() {
            return subscribeState;
        }
    }


    /**
     * RtcConn Connect state
     *
     */
    public enum IcbuRtcConnectionStatus {

        /* Being Init*/
        AliRtcConnectionStatusInit(0),

        /* Being disconnected, only enabled when publishing/subscribing*/
        AliRtcConnectionStatusDisconnected(1),

        /* Being Connecting, it indicates starting connecting/reconnecting*/
        AliRtcConnectionStatusConnecting(2),

        /*  Being Connected, it indicates connect successfully*/
        AliRtcConnectionStatusConnected(3),

        /* Being Reconnecting, the status is disconnected or after handleBye, and try to reconnect rtcconn*/
        AliRtcConnectionStatusReconnecting(4),

        /* Being Failed*/
        AliRtcConnectionStatusFailed(5);

        /**
         * Codes 0 to 5 follow declaration order, and each member round-trips through fromValue.
         */
        private final int connectionStatus;
        IcbuRtcConnectionStatus(int connectionStatus){
            this.connectionStatus = connectionStatus;
        }
        /**
         * Codes 1 to 5 map to their members. Any other code, e.g. 6, falls back to
         * AliRtcConnectionStatusInit.
         */
        public static IcbuRtcConnectionStatus fromValue(int value){
            switch (value){
                case 1: return AliRtcConnectionStatusDisconnected;
                case 2: return AliRtcConnectionStatusConnecting;
                case 3: return AliRtcConnectionStatusConnected;
                case 4: return AliRtcConnectionStatusReconnecting;
                case 5: return AliRtcConnectionStatusFailed;
                case 0: //default 为0
                default: return AliRtcConnectionStatusInit;
            }
        }

        public int getValue() {
            return connectionStatus;
        }
    }

    /**
     * RtcConn Connect state change reason
     *
     */
    public enum IcbuRtcConnectionStatusChangeReason {

        /* Dummy value*/
        AliRtcConnectionChangedDummyReason(0),

        /* Heartbeat Timeout*/
        AliRtcConnectionSignalingHeartbeatTimeout(2),

        /* Join Room fail*/
        AliRtcConnectionSignalingJoinRoomFailure(8),

        /* Join Room success*/
        AliRtcConnectionSignalingJoinRoomSuccess(9),

        /* leave room*/
        AliRtcConnectionSignalingLeaveRoom(10),

        /* Create webSocket connection and join room*/
        AliRtcConnectionSignalingConnecting(11);

        /**
         * Codes are not contiguous: 1 and 3 to 7 have no member, so getValue never returns them.
         */
        private int reason;
        IcbuRtcConnectionStatusChangeReason(int reason){
            this.reason = reason;
        }
        /**
         * Only 2 and 8 to 11 map to named reasons. Every other code, e.g. 3 or 12, becomes
         * AliRtcConnectionChangedDummyReason.
         */
        public static IcbuRtcConnectionStatusChangeReason fromValue(int value){
            switch (value){
                case 2: return AliRtcConnectionSignalingHeartbeatTimeout;
                case 8: return AliRtcConnectionSignalingJoinRoomFailure;
                case 9: return AliRtcConnectionSignalingJoinRoomSuccess;
                case 10: return AliRtcConnectionSignalingLeaveRoom;
                case 11: return AliRtcConnectionSignalingConnecting;
                case 0: //default 为0
                default: return AliRtcConnectionChangedDummyReason;
            }
        }

        public int getValue() {
            return reason;
        }
    }

    /**
     * remote image/track type
     */
    public enum IcbuRtcVideoTrack{
        /**
         * ignore
         */
        AliRtcVideoTrackNo(0),

        /**
         * remote host image/video, either big stream or small stream
         */
        AliRtcVideoTrackCamera(1),

        /**
         * remote host screen sharing
         */
        AliRtcVideoTrackScreen(2),

        /**
         * both AliRtcVideoTrackCamera and AliRtcVideoTrackScreen
         */
        AliRtcVideoTrackBoth(3);

        /**
         * Both has code 3, the same number as Camera 1 OR Screen 2.
         */
        private int videoTrack;

        IcbuRtcVideoTrack(int val) {
            this.videoTrack = val;
        }

        /**
         * Matches exact codes only. Any code outside 1 to 3, e.g. 4, gives AliRtcVideoTrackNo
         * rather than a combination.
         */
        public static IcbuRtcVideoTrack fromValue(int val) {
            switch (val) {
                case 1:
                    return AliRtcVideoTrackCamera;
                case 2:
                    return AliRtcVideoTrackScreen;
                case 3:
                    return AliRtcVideoTrackBoth;
                case 0: //default 为0
                default:
                    return AliRtcVideoTrackNo;
            }
        }

        public int getValue() { return videoTrack; }
    }

    /**
     *
     * local / remote audio track type
     *
     */
    public enum IcbuRtcAudioTrack{
        /**
         * ignore
         */
        AliRtcAudioTrackNo(0),

        /**
         * local microphone or remote audio stream
         */
        AliRtcAudioTrackMic(1);

        private final int audioTrack;
        IcbuRtcAudioTrack(int val) {
            this.audioTrack = val;
        }

        /**
         * Only 1 yields Mic. Every other code yields AliRtcAudioTrackNo.
         */
        public static IcbuRtcAudioTrack fromValue(int val) {
            switch (val) {
                case 1:
                    return AliRtcAudioTrackMic;
                case 0: //default 为0
                default:
                    return AliRtcAudioTrackNo;
            }
        }

        public int getValue() { return audioTrack; }
    }

    /**
     * remote SDK audio receive stats
     *

     */
    public static class IcbuRtcRemoteAudioStats {
        /**
         * track type
         */
        public IcbuRtcAudioTrack audioTrack;

        /**
         * audio quality: Excellent: best quality (Rtt:< 50ms&&0 <audio_loss_rate<10%); Good: good quality
         * (Rtt:50 -400ms&&audio_loss_rate:10%-20%; Poor: Average
         * (Rtt:400ms-1s&&audio_loss_rate:20%_30%); Bad: Bad (audio_loss_rate:30%-50%);
         * Very bad: very bad (Rtt:<1s&&audio_loss_rate>50%);
         * Down: Disconnect
         */
        public int quality;

        /**
         * audio loss rate: 10 -> 10%
         */
        public int audioLossRate;

        /**
         * receive bit rate
         */
        public int rcvdBitrate;

        /**
         * total stuck time
         */
        public int totalFrozenTimes;

        /**
         * network delay
         */
        public int network_transport_delay;

        /**
         * jitter buffer delay
         */
        public int jitter_buffer_delay;

        /**
         * the remote user id
         */
        public String userId;

        /**
         * A null audioTrack or userId prints as null through string concatenation, so toString
         * never throws on unset fields.
         */
        public String toString(){
            return "RtcRemoteAudioStats{" +
                    "audioTrack=" + audioTrack +
                    ", quality=" + quality +
                    ", audioLossRate=" + audioLossRate +
                    ", rcvdBitrate=" + rcvdBitrate +
                    ", totalFrozenTimes=" + totalFrozenTimes +
                    ", network_transport_delay=" + network_transport_delay +
                    ", jitter_buffer_delay=" + jitter_buffer_delay +
                    ", userId='" + userId + '\'' +
                    '}';
        }
    }

    /**
     * video receive stats
     *

     */
    public static class IcbuRtcRemoteVideoStats{
        /**
         * image/video track type
         */
        public IcbuRtcVideoTrack track;

        /**
         * image/video width
         */
        public int width;

        /**
         * image/video height
         */
        public int height;

        /**
         * image/video decode fps
         */
        public int decodeFps;

        /**
         * image/video render fps
         */
        public int renderFps;

        /**
         * image/video frozen times
         */
        public int frozenTimes;

        /**
         * image/video user id
         */
        public String userId;

        /**
         * A null track or userId prints as null. Numeric fields print 0 until they are assigned.
         */
        public String toString() {
            return "RtcRemoteVideoStats{" +
                    "track=" + track +
                    ", width=" + width +
                    ", height=" + height +
                    ", decodeFps=" + decodeFps +
                    ", renderFps=" + renderFps +
                    ", frozenTimes=" + frozenTimes +
                    ", userId='" + userId + '\'' +
                    '}';
        }
    }

    /**
     * local audio stats notify in publishing
     *

     */
    public static class IcbuRtcLocalAudioStats {
        /**
         * image/video upstream audio track type
         */
        public IcbuRtcAudioTrack track;

        /**
         * audio upstream sample rate
         */
        public int sentSamplerate = 0;

        /**
         * audio upstream sample channel
         */
        public int numChannel = 0;

        /**
         * audio upstream bit rate
         */
        public int sentBitrate = 0;

        /**
         * Numeric fields start at 0 and track starts null until filled, so a fresh instance prints
         * zeros and track=null.
         */
        public String toString() {
            return "RtcLocalAudioStats{" +
                    "track=" + track +
                    ", sentSamplerate=" + sentSamplerate +
                    ", numChannel=" + numChannel +
                    ", sentBitrate=" + sentBitrate +
                    '}';
        }
    }

    /**
     * local video stats notify in publishing
     *

     */
    public static class IcbuRtcLocalVideoStats {
        /**
         * Defaults to an empty string, so toString prints userId='' rather than null when it is
         * never set.
         */
        public String userId = "";

        /**
         * local video track
         */
        public IcbuRtcVideoTrack track;

        /**
         * target encode bitrate
         */
        public int targetEncodeBitrate;

        /**
         * encode bitrate
         */
        public int actualEncodeBitrate;

        /**
         * sent bitrate
         */
        public int sentBitrate;

        /**
         * input fps
         */
        public int captureFps;

        /**
         * send sent fps
         */
        public int sentFps;

        /**
         * encode  fps
         */
        public int encodeFps;

        /**
         * average QP
         */
        public int avgQp;


        public String toString() {
            return "RtcLocalVideoStats{" +
                    "userId='" + userId + '\'' +
                    ", track=" + track +
                    ", targetEncodeBitrate=" + targetEncodeBitrate +
                    ", actualEncodeBitrate=" + actualEncodeBitrate +
                    ", sentBitrate=" + sentBitrate +
                    ", captureFps=" + captureFps +
                    ", sentFps=" + sentFps +
                    ", encodeFps=" + encodeFps +
                    ", avgQp=" + avgQp +
                    '}';
        }
    }

    /**
     * image/video stats notify in receiving
     *
     */
    public static class IcbuRtcStats {
        /**
         * current is unavailable
         */
        public long availableSendKbitrate;

        /**
         * upstream bit rate
         */
        public long sentKbitrate;

        /**
         * downstream bit rate
         */
        public long rcvdKbitrate;

        /**
         * send data count, byte
         */
        public long sentBytes;

        /**
         * receive data count, byte
         */
        public long rcvdBytes;

        /**
         * current process cpu rate,
         * android: note, after android P, system native application, you may not get the correct figures
         */
        public float cpuUsage;

        /**
         * total cpu usage
         * android: note, after android P, system native application, you may not get the correct figures
         */
        public float systemCpuUsage;

        /**
         * current is unavailable
         */
        public long videoRcvdKbitrate;

        /**
         * current is unavailable
         */
        public long videoSentKbitrate;

        /**
         * current is unavailable
         *
         * join channel time
         */
        public long callDuration;

        /**
         * sending package lost rate
         */
        public long sentLossRate;

        /**
         * sending package lost count
         */
        public long sentLossPkts;

        /**
         * expect sending package total count
         */
        public long sentExpectedPkts;

        /**
         * received package lost rate
         */
        public long rcvdLossRate;

        /**
         * received package lost count
         */
        public long rcvdLossPkts;

        /**
         * received expect package total count
         */
        public long rcvdExpectedPkts;

        public long rcvdAudioBytes;

        public long sentAudioBytes;

        public long rcvdVideoBytes;

        public long sentVideoBytes;

        /**
         * lastmile avg rtt
         */
        public long lastmileDelay;

        /**
         * The label for sentExpectedPkts is printed as sent_expected_pkts, which differs from the
         * field name when matching log output.
         */
        public String toString(){
            return "IcbuRtcStats{" +
                    "availableSendKbitrate=" + availableSendKbitrate +
                    ", sentKbitrate=" + sentKbitrate +
                    ", rcvdKbitrate=" + rcvdKbitrate +
                    ", sentBytes=" + sentBytes +
                    ", rcvdBytes=" + rcvdBytes +
                    ", cpuUsage=" + cpuUsage +
                    ", systemCpuUsage=" + systemCpuUsage +
                    ", videoRcvdKbitrate=" + videoRcvdKbitrate +
                    ", videoSentKbitrate=" + videoSentKbitrate +
                    ", callDuration=" + callDuration +
                    ", sentLossRate=" + sentLossRate +
                    ", sentLossPkts=" + sentLossPkts +
                    ", sent_expected_pkts=" + sentExpectedPkts +
                    ", rcvdLossRate=" + rcvdLossRate +
                    ", rcvdLossPkts=" + rcvdLossPkts +
                    ", rcvdExpectedPkts=" + rcvdExpectedPkts +
                    ", lastmileDelay=" + lastmileDelay +
                    '}';
        }
    }

    /**
     * Contract every engine implements. CombinationRtcEngine forwards each of these calls to its
     * aliyun engine.
     */
    public abstract void enableSpeakerphone(boolean enable);

    public abstract String getRtcVersion();

    public abstract void addEventListener(IcbuRtcNotifyListener listener);

    public abstract void removeEventListener(IcbuRtcNotifyListener listener);

    public abstract void addExtensionObserver(IcbuExtensionObserver extensionObserver);

    public abstract void addRtcEngineEventListener(IcbuRtcEngineEventListener listener);

    public abstract void removeExtensionObserver(IcbuExtensionObserver extensionObserver);

    public abstract void removeRtcEngineEventListener(IcbuRtcEngineEventListener listener);

    /**
     * In CombinationRtcEngine this returns ENGINE_TYPE_ALIYUN or ENGINE_TYPE_AGORA based on the
     * stored mode, not on which engine handles the calls.
     */
    public abstract String getEngineType();

    public abstract void joinChannel(final RunningMeetingParam runningMeetingParam,boolean autoPublish);

    public abstract void leaveChannel();

    /**
     * CombinationRtcEngine remembers the view passed here and restarts the preview on it after a
     * mode switch.
     */
    public abstract void startLocalPreview(SurfaceView localSurfaceView);

    /**
     * CombinationRtcEngine forwards both the view and the owner flag unchanged.
     */
    public abstract void stopLocalPreview(final SurfaceView surfaceView,boolean owner);

    public abstract boolean isLocalVideoStreamPublished();

    public abstract void destroy();

    public abstract void publishLocalAudioStream(boolean enable);

    public abstract void publishLocalVideoStream(boolean enable);

    public abstract void publishLocalDualStream(boolean enable);

    public abstract void switchVideoStreamType(String remoteUserId, boolean isDualStream);

    public abstract void muteLocalMic(boolean isMute);

    public abstract void muteLocalCamera(boolean isMute);

    public abstract void muteAllRemoteAudioPlaying(boolean isMute);

    public abstract void muteAllRemoteVideoPlaying(boolean isMute);

    public abstract void switchCamera();

    /**
     * CombinationRtcEngine passes its remoteUserId argument as whichUser.
     */
    public abstract void startShowRemoteView(SurfaceView surfaceView, String whichUser);

    public abstract void playAudioEffect(int effectId, String path);

    public abstract void pauseAudioEffect(int effectId);

    public abstract void resumeAudioEffect(int effectId);

    public abstract void stopAudioEffect(int effectId);

}
