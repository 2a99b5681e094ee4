// Stand-in for the outside library org.webrtc (not served by a registry): only the members the program calls, written from its callers.
package org.webrtc;

public class VideoFrame {
    public NV21Buffer getBuffer() {
        return null;
    }
    public int getRotation() {
        return 0;
    }
}
