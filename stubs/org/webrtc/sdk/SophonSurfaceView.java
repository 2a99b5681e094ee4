// Stand-in for the WebRTC engine classes: no engine; views draw nothing. Only the members the program calls, written from its callers.
package org.webrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {
    public SophonSurfaceView(Context arg0) { super(arg0); }
    public SophonSurfaceView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void clearBackground() {}
    public void restoreBackground() {}
}
