/*
 * Adds a bottom mute toggle to the duration controller. The icon's selected state stands for
 * muted: a tap flips it and pushes it to the player control, while setMute only syncs the icon.
 * The button is shown on pause and hidden on start or play, like the inherited views.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;

/**
 * 带静音按钮的ui控制器
 */
public class Common3UIControllerAdapter extends Common2UIControllerAdapter {

    private final ImageView mMuteImageView;

    public Common3UIControllerAdapter(Context context) {
        this(context, null);
    }

    public Common3UIControllerAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Common3UIControllerAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMuteImageView = new ImageView(context);
        mMuteImageView.setImageResource(R.drawable.selector_mute_unmute_bg);
        mMuteImageView.setOnClickListener((v) -> {
            // 切换静音状态
            mMuteImageView.setSelected(!mMuteImageView.isSelected());
            IVideoPlayerControl videoPlayerControl = getVideoPlayerControl();
            if (null != videoPlayerControl) {
                videoPlayerControl.setMute(mMuteImageView.isSelected());
            }
        });
        // 静音按钮默认有12dp的边距、图标是26dp

        float density = getResources().getDisplayMetrics().density;
        int space = (int) (12 * density);
        // Square size is the 26dp icon plus 12dp on each side; at density 2 that is 24 + 52 + 24 =
        // 100px.
        int widthAndHeight = space * 2 + (int) (26 * density);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthAndHeight, widthAndHeight);
        // With no horizontal gravity, FrameLayout places the button at its left edge.
        layoutParams.gravity = Gravity.BOTTOM;
        // The bottom padding is 7dp instead of 12dp, so the icon sits lower in its box.
        mMuteImageView.setPaddingRelative(space, space, space, (int) (7f * density));
        addView(mMuteImageView, layoutParams);
    }

    /**
     * 设置静音状态
     */
    public void setMute(boolean isMute) {
        // Only the icon changes; the player control is not called, so this suits syncing from
        // outside state.
        mMuteImageView.setSelected(isMute);
    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();
        showView(mMuteImageView, false);
    }

    @Override
    public void onVideoPlay() {
        super.onVideoPlay();
        showView(mMuteImageView, false);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        showView(mMuteImageView, true);
    }

}
