package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;

/**
 * The intelligent customer service's waiting animation: it plays for a fixed time after the row
 * is bound, then the whole chat list is refreshed.
 */
public class IntelligentCustomerAnimationItem extends AbstractChattingItem {

    private static final long PLAY_TIME_MS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mShowAnimation = true;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            // Turned off first, so the refresh that follows draws the row without it.
            mShowAnimation = false;
            if (mPresenterChat != null) {
                mPresenterChat.refreshUI();
            }
        }
    };

    public IntelligentCustomerAnimationItem(Context context, ImMessage msg, int itemType, PresenterChat presenter, PageTrackInfo pageTrackInfo) {
        super(context, msg, itemType, presenter, pageTrackInfo);
    }

    @Override
    public void bindToView(View itemView) {
        if (mShowAnimation) {
            mHandler.removeCallbacks(endRunnable);
            mHandler.postDelayed(endRunnable, PLAY_TIME_MS);
        }
    }

    /**
     * Drops any pending end callback. IntelligentCustomerAnimationType calls it when the view
     * detaches.
     */
    public void clear() {
        mHandler.removeCallbacks(endRunnable);
    }
}
