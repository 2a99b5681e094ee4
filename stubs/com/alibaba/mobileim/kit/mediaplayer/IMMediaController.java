// Stand-in for the OpenIM (mobileim) SDK: IMMediaController, written from what the program's callers use.
package com.alibaba.mobileim.kit.mediaplayer;

public class IMMediaController {
    public IMMediaController() {}
    public IMMediaController(android.content.Context arg0) {}
    private android.widget.RelativeLayout mAnchorView;
    private boolean mEnabled;
    private com.alibaba.mobileim.kit.mediaplayer.VideoView mMediaPlayer;
    private android.view.ViewGroup mParent;

    private final java.util.List<ControllBarListener> mControllBarListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Hears when the control bar shows or hides. */
    public void addControllBarListener(ControllBarListener listener) {
        if (listener != null && !mControllBarListeners.contains(listener)) mControllBarListeners.add(listener);
    }
    public void hide() {}
    public boolean isShowing() { return false; }
    public void setAnchorView(android.widget.RelativeLayout arg0) { mAnchorView = arg0; }
    public void setEnabled(boolean arg0) { mEnabled = arg0; }
    public void setMediaPlayer(com.alibaba.mobileim.kit.mediaplayer.VideoView arg0) { mMediaPlayer = arg0; }
    public void setParent(android.view.ViewGroup arg0) { mParent = arg0; }
    public void show() {}

    public interface ControllBarListener {
    }
}
