/*
 * An ImageView subclass whose constructors pass straight to ImageView, plus the callback interface
 * for a media viewer around it. That interface covers touch gestures, the video views and player
 * control, the play button, the media controller, the cover image, download progress, and
 * broadcast receiver registration.
 */
package com.alibaba.mobileim.fundamental.widget;

public class TouchImageView extends android.widget.ImageView {
    public TouchImageView(android.content.Context context) { super(context); }
    public TouchImageView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    public TouchImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    /**
     * The four-argument form needs API 21 or later.
     */
    public TouchImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }

    /**
     * The view reports gestures through the on* calls and reaches the player parts through the
     * getters, which give three different video view types.
     */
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
        /**
         * Progress is a float; this interface fixes no scale for it.
         */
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
