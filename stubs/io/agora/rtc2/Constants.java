/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.agora.rtc2;

public class Constants {
    public static final int AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY = 1;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 2;
    public static final int CLIENT_ROLE_BROADCASTER = 3;
    public static final int CONNECTION_STATE_CONNECTED = 4;
    public static final boolean CONNECTION_STATE_CONNECTING = false;
    public static final int CONNECTION_STATE_FAILED = 6;
    public static final int CONNECTION_STATE_RECONNECTING = 7;
    public static Object LogLevel;
    public static final int QUALITY_BAD = 8;
    public static final int QUALITY_DOWN = 9;
    public static final int QUALITY_EXCELLENT = 10;
    public static final int QUALITY_GOOD = 11;
    public static final int QUALITY_POOR = 12;
    public static final int QUALITY_UNKNOWN = 13;
    public static final int QUALITY_VBAD = 14;
    public static final boolean VIDEO_CODEC_H265 = false;
    public static Object VideoScenario;

    public static class VideoSourceType {
    }
}
