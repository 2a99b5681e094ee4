package com.taobao.avplayer;

public class DWVideoViewController {
    public DWVideoViewController(DWContext p0, boolean p1) {
    }

    public void mute(boolean p0) {
    }

    public boolean getView() {
        return false;
    }

    public void getBaseVideoView() {
    }

    public void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 p0) {
    }

    public void setVideoSource(String p0, boolean p1) {
    }

    public void startVideoInner() {
    }

    public void destroy() {
    }

    public void pauseVideo() {
    }

    public void playVideo() {
    }
}
