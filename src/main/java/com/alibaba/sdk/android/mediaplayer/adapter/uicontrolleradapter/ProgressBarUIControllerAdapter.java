/*
 * Adds a progress bar beneath the cover image and fills it from playback progress callbacks. The
 * bar is reset to zero whenever the cover is shown or hidden.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import com.alibaba.icbu.app.seller.R;

public class ProgressBarUIControllerAdapter extends CoverImageUIControllerAdapter {

    protected ProgressBar mProgressBar;

    public ProgressBarUIControllerAdapter(Context context) {
        this(context, null);
    }

    public ProgressBarUIControllerAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarUIControllerAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.layout_video_progress_bar, this, false);
        // Index 0 puts the bar first in the FrameLayout, so the cover and later children are drawn
        // over it.
        addView(mProgressBar, 0);
        // Forcing left-to-right keeps progress filling from the left in right-to-left locales.
        mProgressBar.setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }

    @Override
    public void onVideoProgress(int currentTime, int duration, float playRate) {
        super.onVideoProgress(currentTime, duration, playRate);
        // The maximum is reset only when the duration changes, so the usual update is just a
        // progress set.
        if (mProgressBar.getMax() != duration) {
            mProgressBar.setMax(duration);
        }
        mProgressBar.setProgress(currentTime);
    }

    @Override
    public void showCoverImageView(boolean isShow) {
        super.showCoverImageView(isShow);
        // The reset runs after the super call, so it still happens when auto-show is off and the
        // cover's visibility is unchanged.
        mProgressBar.setProgress(0);
    }
}
