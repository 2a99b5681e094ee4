package com.alibaba.mobileim.vchat.ui;

public class VideoChatActivity extends androidx.fragment.app.FragmentActivity {
    private boolean mIsCameraSwitchDone;
    private boolean mPagingEnabled;

    public void handleHangup() {}
    public void handleOnActivityCreated() {}
    public void handleResize() {}
    public void handleSwitchScreen() {}
    public void handleZoomView() {}
    public Object isCalling() { return null; }
    public boolean isCameraSwitchDone() { return false; }
    public boolean isDisablesCamera() { return false; }
    public boolean isMutes() { return false; }
    public Object isPagingEnabled() { return null; }
    public void setIsCameraSwitchDone(boolean arg0) { mIsCameraSwitchDone = arg0; }
    public void setPagingEnabled(boolean arg0) { mPagingEnabled = arg0; }
}
