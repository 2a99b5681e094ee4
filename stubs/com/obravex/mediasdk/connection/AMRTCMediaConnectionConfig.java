/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

import android.content.Context;

import okhttp3.OkHttpClient;

/** Settings of one media connection, made with the Builder. */
public class AMRTCMediaConnectionConfig {
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;
    private static final int VIDEO_FPS = 15;

    public final AMRTCMediaConnectionMode mediaConnectionMode;
    public final boolean captureToTexture;
    public final boolean enableBeautify;
    public final Context context;
    public final boolean isOutSide;
    public final OkHttpClient okHttpClient;
    public final Object eglBase;
    public final String mediaConfigs;
    public final boolean dataChannelFlag;
    public final boolean enableVideoHwAcceleration;
    public final boolean useSimulcast;
    public final String clientType;
    public final boolean enableLogger;
    public final boolean enableBWE;
    public final boolean enableAudioProximity;
    public final boolean useSpeakerLouder;

    private AMRTCMediaConnectionConfig(Builder b) {
        mediaConnectionMode = b.mediaConnectionMode;
        captureToTexture = b.captureToTexture;
        enableBeautify = b.enableBeautify;
        context = b.context;
        isOutSide = b.isOutSide;
        okHttpClient = b.okHttpClient;
        eglBase = b.eglBase;
        mediaConfigs = b.mediaConfigs;
        dataChannelFlag = b.dataChannelFlag;
        enableVideoHwAcceleration = b.enableVideoHwAcceleration;
        useSimulcast = b.useSimulcast;
        clientType = b.clientType;
        enableLogger = b.enableLogger;
        enableBWE = b.enableBWE;
        enableAudioProximity = b.enableAudioProximity;
        useSpeakerLouder = b.useSpeakerLouder;
    }

    public static int getConfigVideoWidth() {
        return VIDEO_WIDTH;
    }

    public static int getConfigVideoHeight() {
        return VIDEO_HEIGHT;
    }

    public static int getConfigVideoFps() {
        return VIDEO_FPS;
    }

    public static class Builder {
        private AMRTCMediaConnectionMode mediaConnectionMode = AMRTCMediaConnectionMode.AMRTCMediaConnectionModeClient;
        private boolean captureToTexture;
        private boolean enableBeautify;
        private Context context;
        private boolean isOutSide;
        private OkHttpClient okHttpClient;
        private Object eglBase;
        private String mediaConfigs;
        private boolean dataChannelFlag;
        private boolean enableVideoHwAcceleration;
        private boolean useSimulcast;
        private String clientType;
        private boolean enableLogger;
        private boolean enableBWE;
        private boolean enableAudioProximity;
        private boolean useSpeakerLouder;

        public Builder mediaConnectionMode(AMRTCMediaConnectionMode v) { mediaConnectionMode = v; return this; }

        public Builder captureToTexture(boolean v) { captureToTexture = v; return this; }

        public Builder enableBeautify(boolean v) { enableBeautify = v; return this; }

        public Builder context(Context v) { context = v; return this; }

        public Builder isOutSide(boolean v) { isOutSide = v; return this; }

        public Builder okHttpClient(OkHttpClient v) { okHttpClient = v; return this; }

        public Builder eglBase(Object v) { eglBase = v; return this; }

        public Builder mediaConfigs(String v) { mediaConfigs = v; return this; }

        public Builder dataChannelFlag(boolean v) { dataChannelFlag = v; return this; }

        public Builder enableVideoHwAcceleration(boolean v) { enableVideoHwAcceleration = v; return this; }

        public Builder useSimulcast(boolean v) { useSimulcast = v; return this; }

        public Builder clientType(String v) { clientType = v; return this; }

        public Builder enableLogger(boolean v) { enableLogger = v; return this; }

        public Builder enableBWE(boolean v) { enableBWE = v; return this; }

        public Builder enableAudioProximity(boolean v) { enableAudioProximity = v; return this; }

        public Builder useSpeakerLouder(boolean v) { useSpeakerLouder = v; return this; }

        public AMRTCMediaConnectionConfig build() {
            return new AMRTCMediaConnectionConfig(this);
        }
    }
}
