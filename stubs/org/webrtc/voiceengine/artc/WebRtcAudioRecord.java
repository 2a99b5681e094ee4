// Stand-in for the outside library org.webrtc.voiceengine.artc (not served by a registry): only the members the program calls, written from its callers.
package org.webrtc.voiceengine.artc;

public class WebRtcAudioRecord {

    public static class WebRtcAudioRecordSamplesReadyCallback {
    }

    public static class AudioSamples {
    }
}
