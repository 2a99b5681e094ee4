// Stand-in for the WebRTC engine classes: no engine; views draw nothing. Only the members the program calls, written from its callers.
package org.webrtc;

/** The view a video track renders into: a plain SurfaceView here, as no engine renders into it. */
public class SurfaceViewRenderer extends android.view.SurfaceView {
    private boolean enableHardwareScaler;

    public SurfaceViewRenderer(android.content.Context context) {
        super(context);
    }

    public SurfaceViewRenderer(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableHardwareScaler(boolean arg0) { this.enableHardwareScaler = arg0; }
}
