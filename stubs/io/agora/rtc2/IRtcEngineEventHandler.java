/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.agora.rtc2;

public interface IRtcEngineEventHandler {
    public static class LocalAudioStats {
    }

    public static class LocalVideoStats {
        public Object codecType;
    }

    public static class RemoteAudioStats {
        public int frozenRate;
        public long totalFrozenTime;
    }

    public static class RtcStats {
    }
}
