/*
 * A controller with a centred play/pause icon on top of the cover-image adapter. A tap anywhere on
 * the adapter toggles playback through the player control. The icon is shown on pause and hidden
 * on start or play through showView. Subclasses chain these callbacks to add their own views.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;

/**
 * 包含图片、播放暂停按钮
 */
public class Common1UIControllerAdapter extends CoverImageUIControllerAdapter {

    private final ImageView mPlayImageView;

    public Common1UIControllerAdapter(Context context) {
        this(context, null);
    }

    public Common1UIControllerAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Common1UIControllerAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayImageView = new ImageView(context);
        mPlayImageView.setImageResource(R.drawable.selector_play_pause_bg);
        // The listener is on the whole adapter, not the icon, so any tap toggles. It does nothing
        // when the soft reference to the control has been cleared.
        setOnClickListener((v) -> {
            IVideoPlayerControl videoPlayerControl = getVideoPlayerControl();
            if (null == videoPlayerControl) {
                return;
            }

            if (videoPlayerControl.isPlaying()) {
                videoPlayerControl.pause();
            } else {
                videoPlayerControl.start();
            }
        });

        float density = getResources().getDisplayMetrics().density;
        // 62dp is converted to pixels and truncated, e.g. 186px at density 3; the icon is square
        // and centred.
        int widthAndHeight = (int) (62 * density);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthAndHeight, widthAndHeight);
        layoutParams.gravity = Gravity.CENTER;
        addView(mPlayImageView, layoutParams);
    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();
        // Start and play both hide the icon, so whichever callback comes first hides it.
        showView(mPlayImageView, false);
    }

    @Override
    public void onVideoPlay() {
        super.onVideoPlay();
        showView(mPlayImageView, false);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        showView(mPlayImageView, true);
    }

}
