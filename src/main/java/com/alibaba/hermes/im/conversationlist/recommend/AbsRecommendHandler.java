package com.alibaba.hermes.im.conversationlist.recommend;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the recommendation area above the conversation list for an IRecommendHost, and follows
 * the host's life and the list's scrolling.
 */
public abstract class AbsRecommendHandler {

    protected final IRecommendHost mHost;
    @Nullable
    protected final IRecommendCallback mCallback;
    @Nullable
    protected FrameLayout mRecommendContainer;

    protected AbsRecommendHandler(IRecommendHost host, @Nullable IRecommendCallback callback) {
        mHost = host;
        mCallback = callback;
    }

    /**
     * The handler for the host. No recommendation source is part of the program, so the handler
     * reports an empty recommendation area.
     */
    public static AbsRecommendHandler newInstance(IRecommendHost host, @Nullable IRecommendCallback callback) {
        return new EmptyRecommendHandler(host, callback);
    }

    /**
     * Keeps the container that the sticky recommendations go into.
     */
    public void createRecommendView(Context context, FrameLayout container) {
        mRecommendContainer = container;
    }

    /**
     * Loads the recommendations and hands them to the callback.
     */
    public void initRecommendView() {
        List<View> views = new ArrayList<>();
        List<View> scrollableViews = new ArrayList<>();
        loadRecommendViews(views, scrollableViews);
        if (mRecommendContainer != null) {
            mRecommendContainer.setVisibility(scrollableViews.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (mCallback != null) {
            mCallback.onRecommendViews(views, scrollableViews);
        }
    }

    /**
     * Adds the non-sticky views and the views that scroll with the list.
     */
    protected abstract void loadRecommendViews(List<View> views, List<View> scrollableViews);

    /**
     * The list's scroll layout moved.
     */
    public void dispatchScrollState(View scrollView, int state) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mRecommendContainer = null;
    }

    private static final class EmptyRecommendHandler extends AbsRecommendHandler {

        EmptyRecommendHandler(IRecommendHost host, @Nullable IRecommendCallback callback) {
            super(host, callback);
        }

        @Override
        protected void loadRecommendViews(List<View> views, List<View> scrollableViews) {
        }
    }
}
