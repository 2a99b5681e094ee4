// Stand-in for the WebRTC engine classes: no engine; views draw nothing. Only the members the program calls, written from its callers.
package org.webrtc.voiceengine.artc;

public class WebRtcAudioRecord {

    public interface WebRtcAudioRecordSamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public static class AudioSamples {
    }
}
