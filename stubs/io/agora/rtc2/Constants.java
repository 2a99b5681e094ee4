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
    public static final int CONNECTION_STATE_CONNECTING = 5;
    public static final int CONNECTION_STATE_FAILED = 6;
    public static final int CONNECTION_STATE_RECONNECTING = 7;
    /** The levels of the engine's log. */
    public enum LogLevel {
        LOG_LEVEL_NONE(0x0000), LOG_LEVEL_INFO(0x0001), LOG_LEVEL_WARN(0x0002), LOG_LEVEL_ERROR(0x0004), LOG_LEVEL_FATAL(0x0008);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public static int getValue(LogLevel level) {
            return level.value;
        }
    }
    public static final int QUALITY_BAD = 8;
    public static final int QUALITY_DOWN = 9;
    public static final int QUALITY_EXCELLENT = 10;
    public static final int QUALITY_GOOD = 11;
    public static final int QUALITY_POOR = 12;
    public static final int QUALITY_UNKNOWN = 13;
    public static final int QUALITY_VBAD = 14;
    public static final int VIDEO_CODEC_H265 = 3;
    /** The scenario the engine tunes its video for. */
    public enum VideoScenario {
        APPLICATION_SCENARIO_GENERAL, APPLICATION_SCENARIO_LIVESHOW
    }

    public static class VideoSourceType {
    }
}
