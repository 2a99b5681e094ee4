// Stand-in for the WebRTC engine classes: no engine; views draw nothing. Only the members the program calls, written from its callers.
package org.webrtc;

public class VideoFrame {
    public NV21Buffer getBuffer() {
        return null;
    }
    public int getRotation() {
        return 0;
    }
}
