/*
 * A controller overlay that adds a thin progress bar to the base adapter's subtitle handling and
 * fills it from each progress callback.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.icbu.app.seller.R;

/**
 * 底部进度条ui控制器
 */
public class BottomProgressBarUIControllerAdapter extends BaseUIControllerAdapter {
    protected ProgressBar mProgressBar;

    public BottomProgressBarUIControllerAdapter(Context context) {
        this(context, null);
    }

    public BottomProgressBarUIControllerAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomProgressBarUIControllerAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without attaching and then added, so the layout file's own layout params are
        // kept.
        mProgressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.layout_video_progress_bar, this, false);
        addView(mProgressBar);
        // Forced left-to-right so the bar fills from the left even under right-to-left locales.
        mProgressBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    public void onVideoProgress(int position, int duration, float percent) {
        // Super runs first so subtitles keep updating. The max is reset to the duration on every
        // tick, before the position is set.
        super.onVideoProgress(position, duration, percent);
        mProgressBar.setMax(duration);
        mProgressBar.setProgress(position);
    }

}
