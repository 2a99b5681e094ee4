package com.alibaba.mobileim.fundamental.widget;

public class TouchImageView extends android.widget.ImageView {
    public TouchImageView(android.content.Context arg0) { super(arg0); }
    public TouchImageView(android.content.Context arg0, android.util.AttributeSet arg1) { super(arg0, arg1); }
    public TouchImageView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2) { super(arg0, arg1, arg2); }
    public TouchImageView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2, int arg3) { super(arg0, arg1, arg2, arg3); }

    public interface OnImageTouchListener {
        boolean IsShowingMediaController();
        android.view.View getAnchorView();
        androidx.fragment.app.Fragment getFragment();
        android.widget.MediaController.MediaPlayerControl getMediaPlayerControl();
        com.alibaba.mobileim.kit.mediaplayer.RotateVideoView getRotateVideoView();
        com.alibaba.mobileim.kit.mediaplayer.VideoView getVideoView();
        android.widget.VideoView getVideoView2();
        void hideDownloadingPro();
        void hideMediaController();
        void hidePlayBtn();
        void hideVideCover();
        boolean isPlayBtnShowing();
        void onDoubleTap();
        void onLongTouch();
        void onScaleBegin();
        void onSingleTouch();
        void playBtnPauseStatus();
        void playBtnPlayStatus();
        void registerReceiver(android.content.BroadcastReceiver arg0, android.content.IntentFilter arg1);
        void setDownloadingPro(float arg0);
        void setMediaControllerEnabled(boolean arg0);
        void setVideoCoverUrl(String arg0);
        void showDownloadFailImageView();
        void showDownloadingPro();
        void showMediaController();
        void showPlayBtn();
        void showVideoCover();
        void unregisterReceiver(android.content.BroadcastReceiver arg0);
    }
}
