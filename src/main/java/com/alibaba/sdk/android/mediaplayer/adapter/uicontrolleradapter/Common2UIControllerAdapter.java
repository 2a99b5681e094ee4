/*
 * Extends the play/pause controller with an inflated layout holding a total-duration label and a
 * progress bar. The duration text is set once the video is prepared, and each progress tick fills
 * the bar. The label is shown on pause and hidden on start or play, in step with the inherited
 * icon.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.media.MediaTimeUtils;

/**
 * 包含图片、播放暂停按钮和视频总时长
 */
public class Common2UIControllerAdapter extends Common1UIControllerAdapter {
    private final ProgressBar mProgressBar;
    private final TextView mTvDuration;

    public Common2UIControllerAdapter(Context context) {
        this(context, null);
    }

    public Common2UIControllerAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Common2UIControllerAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_common_2_ui_controller, this, false);
        mTvDuration = inflate.findViewById(R.id.tv_duration);
        mProgressBar = inflate.findViewById(R.id.progress_bar);
        addView(inflate);
    }

    public void setDuration(int duration) {
        // The millisecond value is formatted by MediaTimeUtils.msStringForTime.
        mTvDuration.setText(MediaTimeUtils.msStringForTime(duration));
    }

    @Override
    public void onVideoPrepared(long duration) {
        super.onVideoPrepared(duration);
        // The long is narrowed to int, which holds durations only up to about 24.8 days in
        // milliseconds.
        setDuration((int) duration);
    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();
        showView(mTvDuration, false);
    }

    @Override
    public void onVideoPlay() {
        super.onVideoPlay();
        showView(mTvDuration, false);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        showView(mTvDuration, true);
    }

    @Override
    public void onVideoProgress(int position, int duration, float percent) {
        // Super keeps subtitle updates; the max is written only when the duration changes, and the
        // position is written on every tick.
        super.onVideoProgress(position, duration, percent);
        if (mProgressBar.getMax() != duration) {
            mProgressBar.setMax(duration);
        }
        mProgressBar.setProgress(position);
    }

}
