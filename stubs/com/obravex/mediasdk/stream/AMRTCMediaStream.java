/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.stream;

import android.content.Context;

import com.obravex.mediasdk.connection.AMRTCMediaConnection;
import com.obravex.mediasdk.render.AMRTCRenderView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One audio/video stream of a meeting, local or remote. It keeps the views it should play on and
 * its switches; with no engine there are no frames to put on them.
 */
public class AMRTCMediaStream {
    private final AMRTCMediaStreamOptions options;
    private final AMRTCMediaStreamEventCallback eventCallback;
    private final Set<AMRTCRenderView> playViews = new LinkedHashSet<>();
    private String streamId;
    private boolean videoPaused;
    private boolean audioEnabled = true;
    private int netGrade;
    private String netStatus = "NORMAL";

    public AMRTCMediaStream(AMRTCMediaStreamOptions options, AMRTCMediaStreamEventCallback eventCallback) {
        this.options = options;
        this.eventCallback = eventCallback;
        this.streamId = options != null ? options.id : null;
    }

    /** Creating a local stream needs the engine's capturer: the stream stays uncreated. */
    public void initStream(AMRTCMediaConnection connection) {
    }

    public AMRTCMediaStreamOptions getOptions() {
        return options;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /** Network grade 0 (none) to 5 (best) as the engine measured it. */
    public int getNetGrade() {
        return netGrade;
    }

    /** "NORMAL", "WEAK" or "DISCONNECTED". */
    public String getNetStatus() {
        return netStatus;
    }

    public boolean isLocal() {
        return options != null && options.local;
    }

    public void playWithView(AMRTCRenderView view) {
        if (view != null) {
            playViews.add(view);
        }
    }

    public void stopPlayWithView(AMRTCRenderView view) {
        playViews.remove(view);
    }

    public void stopAllPlayView() {
        playViews.clear();
    }

    public void pauseVideo() {
        videoPaused = true;
    }

    public void resumeVideo() {
        videoPaused = false;
    }

    public boolean isVideoPaused() {
        return videoPaused;
    }

    public void setAudioEnable(boolean enable) {
        audioEnabled = enable;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    /** Re-attaches a local stream's capture to its views after a camera switch: no engine, no frames. */
    public void checkLocalStreamRender(Context context) {
    }

    @Override
    public String toString() {
        return "AMRTCMediaStream(" + streamId + ")";
    }
}
