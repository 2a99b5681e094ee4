/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.agora.rtc2;

public class RtcEngineConfig {
    public String mAppId;
    public Object mContext;
    public Object mEventHandler;
    public Object mLogConfig;
    public Object mNativeLibPath;

    public static class LogConfig {
        public int level;
    }
}
