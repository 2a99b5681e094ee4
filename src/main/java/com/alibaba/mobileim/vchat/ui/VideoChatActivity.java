/*
 * Video chat screen whose state queries report no call in progress, no muting and no disabled
 * camera. The camera-switch and paging flags are kept in fields set by their setters, and the
 * handle methods do nothing.
 */
package com.alibaba.mobileim.vchat.ui;

public class VideoChatActivity extends androidx.fragment.app.FragmentActivity {
    private boolean mIsCameraSwitchDone;
    private boolean mPagingEnabled;

    public void handleHangup() {}
    public void handleOnActivityCreated() {}
    public void handleResize() {}
    public void handleSwitchScreen() {}
    public void handleZoomView() {}
    /** No call is set up here: the video engine is a stand-in. */
    public boolean isCalling() { return false; }
    public boolean isCameraSwitchDone() { return mIsCameraSwitchDone; }
    public boolean isDisablesCamera() { return false; }
    public boolean isMutes() { return false; }
    /**
     * Paging starts disabled, since boolean fields default to false.
     */
    public boolean isPagingEnabled() { return mPagingEnabled; }
    public void setIsCameraSwitchDone(boolean isCameraSwitchDone) { mIsCameraSwitchDone = isCameraSwitchDone; }
    public void setPagingEnabled(boolean pagingEnabled) { mPagingEnabled = pagingEnabled; }

    /** Shows the tip and closes the chat screen. */
    public void showNotificationAndFinish(String tip) {
        // A null or empty tip skips the toast, but the screen still closes.
        if (tip != null && tip.length() > 0) {
            android.widget.Toast.makeText(this, tip, android.widget.Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
