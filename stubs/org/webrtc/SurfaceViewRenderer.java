// Stand-in for the WebRTC engine classes: no engine; views draw nothing. Only the members the program calls, written from its callers.
package org.webrtc;

public class SurfaceViewRenderer {
    private boolean enableHardwareScaler;
    private int visibility;
    private boolean zOrderMediaOverlay;

    public void setEnableHardwareScaler(boolean arg0) { this.enableHardwareScaler = arg0; }
    public void setVisibility(int arg0) { this.visibility = arg0; }
    public void setZOrderMediaOverlay(boolean arg0) { this.zOrderMediaOverlay = arg0; }
}
