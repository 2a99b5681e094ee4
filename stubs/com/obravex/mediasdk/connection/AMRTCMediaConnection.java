/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.obravex.mediasdk.rtc.AMRTCMediaFactory;
import com.obravex.mediasdk.stream.AMRTCMediaStream;
import com.obravex.mediasdk.stream.AMRTCMediaStreamEventCallback;
import com.obravex.mediasdk.stream.audio.AMRTCAudioManager;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The media session of one meeting. Without an engine it cannot connect: connect() ends the session
 * at once through onHangUp, and capture, screen share and device switches report failure.
 */
public class AMRTCMediaConnection {
    /** Hang-up code reported when the session cannot be set up. */
    public static final int CODE_NO_MEDIA_ENGINE = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AMRTCMediaConnectionEventCallback eventCallback;
    private final JSONObject bizParams;
    private final AMRTCMediaConnectionConfig config;
    private final AMRTCStatsGroupListener statsListener;
    private final AMRTCMediaStreamEventCallback streamCallback;
    private final SessionAudioManager audioManager = new SessionAudioManager();

    private boolean audioEnabled = true;
    private boolean audioOutputEnabled = true;
    private boolean beautifierOpened;
    private boolean connected;

    public AMRTCMediaConnection(AMRTCMediaConnectionEventCallback eventCallback, JSONObject bizParams,
                                AMRTCMediaConnectionConfig config, AMRTCStatsGroupListener statsListener,
                                AMRTCMediaStreamEventCallback streamCallback) {
        this.eventCallback = eventCallback;
        this.bizParams = bizParams;
        this.config = config;
        this.statsListener = statsListener;
        this.streamCallback = streamCallback;
    }

    /** Id of the engine's peer session; there is none without an engine, so null. */
    public String getSessionId() {
        return null;
    }

    public void connect() {
        connected = false;
        main.post(() -> {
            if (eventCallback != null) {
                eventCallback.onHangUp(CODE_NO_MEDIA_ENGINE, "no RTC media engine in this build");
            }
        });
    }

    public void connectIceRestart() {
        connect();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public AMRTCAudioManager getAudioManager() {
        return audioManager;
    }

    public void changeAudioOutputDevice(AMRTCAudioManager.AudioDevice device) {
        audioManager.select(device);
    }

    public void changeVideoInputDevice(int index, AMRTCMediaFactory.SwitchDeviceCallBack callBack) {
        if (callBack != null) {
            callBack.onDeviceSwitchCompleted(false, -1, "no camera capture without a media engine");
        }
    }

    public int getCurrentVideoInputIndex() {
        return -1;
    }

    public void setAudioEnable(boolean enable) {
        audioEnabled = enable;
    }

    public boolean getAudioEnableState() {
        return audioEnabled;
    }

    public void enableAudioOutput(boolean enable) {
        audioOutputEnabled = enable;
    }

    public boolean isSpeakerEnabled() {
        Context context = config != null ? config.context : null;
        AudioManager am = context != null ? (AudioManager) context.getSystemService(Context.AUDIO_SERVICE) : null;
        return am != null && am.isSpeakerphoneOn();
    }

    public void enableHDVideo(String feedId) {
    }

    public void streamVideo(String uuid, boolean enable) {
    }

    public void openBeautifier(boolean open) {
        beautifierOpened = open;
    }

    public boolean isBeautifierOpened() {
        return beautifierOpened;
    }

    public boolean isCameraOpen() {
        return false;
    }

    public void startCameraCapture() {
        if (streamCallback != null) {
            main.post(() -> streamCallback.onCameraEvent(AMRTCMediaStreamEventCallback.CameraEvent.CameraError));
        }
    }

    public void stopCameraCapture() {
    }

    public boolean isScreenSharing() {
        return false;
    }

    /** @return false: there is no engine to send the screen */
    public boolean startScreenShare(Intent screenCaptureIntent, Context context, String uuid, MediaProjection.Callback callback) {
        return false;
    }

    public void stopScreenShare(String uuid, boolean supportVideo) {
    }

    public void publishStream(AMRTCMediaStream stream) {
    }

    public void subscribeStream(AMRTCMediaStream stream) {
    }

    public void subscribeStreams(List<AMRTCMediaStream> streams) {
    }

    public void unsubscribeStream(AMRTCMediaStream stream) {
    }

    public void updateOnlineUsers(int size) {
    }

    public AMRTCMediaStream getStreamBySSRC(String ssrc, boolean isVideo) {
        return null;
    }

    public String mapSSRCToTrackId(String ssrc) {
        return null;
    }

    /** No statistics without an engine: the callback hears an empty answer. */
    public void getInstantStatusForMedia(AMRTCStatsCallback callback) {
        if (callback != null) {
            main.post(() -> callback.onComplete(null));
        }
    }

    public void startGetStats(AMRTCStatsGroupListener listener) {
    }

    public void startPlayAudio(String filePath) {
    }

    public boolean startAECDump(String filePath, int fileLimitSize) {
        return false;
    }

    public void stopAECDump() {
    }

    /** Audio routing kept as state; the system routes the sound. */
    private static final class SessionAudioManager implements AMRTCAudioManager {
        private final Set<AudioManagerEvents> events = new CopyOnWriteArraySet<>();
        private AudioDevice selected;
        private AudioManager.OnAudioFocusChangeListener focusListener;

        void select(AudioDevice device) {
            selected = device;
            for (AudioManagerEvents e : events) {
                e.onAudioDeviceChanged(device, null);
            }
        }

        @Override
        public void addAudioManagerEvents(AudioManagerEvents e) {
            if (e != null) {
                events.add(e);
            }
        }

        @Override
        public void removeAudioManagerEvents(AudioManagerEvents e) {
            events.remove(e);
        }

        @Override
        public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
            focusListener = listener;
        }

        @Override
        public AudioDevice getSelectedAudioDevice() {
            return selected;
        }
    }
}
