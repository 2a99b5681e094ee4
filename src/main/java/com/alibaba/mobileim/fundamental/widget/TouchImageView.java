package com.alibaba.mobileim.fundamental.widget;

public class TouchImageView extends android.widget.ImageView {
    public TouchImageView(android.content.Context arg0) { super(arg0); }
    public TouchImageView(android.content.Context arg0, android.util.AttributeSet arg1) { super(arg0, arg1); }
    public TouchImageView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2) { super(arg0, arg1, arg2); }
    public TouchImageView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2, int arg3) { super(arg0, arg1, arg2, arg3); }

    public static class OnImageTouchListener {
        private float mDownloadingPro;
        private boolean mMediaControllerEnabled;
        private String mVideoCoverUrl;

        public boolean IsShowingMediaController() { return false; }
        public android.view.View getAnchorView() { return null; }
        public androidx.fragment.app.Fragment getFragment() { return null; }
        public android.widget.MediaController.MediaPlayerControl getMediaPlayerControl() { return null; }
        public com.alibaba.mobileim.kit.mediaplayer.RotateVideoView getRotateVideoView() { return null; }
        public com.alibaba.mobileim.kit.mediaplayer.VideoView getVideoView() { return null; }
        public android.widget.VideoView getVideoView2() { return null; }
        public void hideDownloadingPro() {}
        public void hideMediaController() {}
        public void hidePlayBtn() {}
        public void hideVideCover() {}
        public boolean isPlayBtnShowing() { return false; }
        public void onDoubleTap() {}
        public void onFail(android.widget.ImageView arg0, String arg1, int arg2) {}
        public void onLongTouch() {}
        public void onProgress(android.widget.ImageView arg0, String arg1, int arg2) {}
        public void onScaleBegin() {}
        public void onSingleTouch() {}
        public void onSuccess(android.widget.ImageView arg0, String arg1, android.graphics.drawable.Drawable arg2, boolean arg3, Object[] arg4) {}
        public void playBtnPauseStatus() {}
        public void playBtnPlayStatus() {}
        public void registerReceiver(android.content.BroadcastReceiver arg0, android.content.IntentFilter arg1) {}
        public void setDownloadingPro(float arg0) { mDownloadingPro = arg0; }
        public void setMediaControllerEnabled(boolean arg0) { mMediaControllerEnabled = arg0; }
        public void setVideoCoverUrl(String arg0) { mVideoCoverUrl = arg0; }
        public void showDownloadFailImageView() {}
        public void showDownloadingPro() {}
        public void showMediaController() {}
        public void showPlayBtn() {}
        public void showVideoCover() {}
        public void unregisterReceiver(android.content.BroadcastReceiver arg0) {}
    }
}
