package com.alibaba.icbu.alisupplier.api.workbentch;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the workbench blocks: turns the list's calls into the block's own lifecycle
 * (onCreate, onCreateView, onStart/onResume/onPause/onStop/onDestroy, onRefresh) and keeps the
 * item, the list callback, the view port and the view it made.
 */
public abstract class AbsWorkbenchBlock implements IBlock<Object> {

    private final WorkbenchItem mWorkbenchItem;
    private ICallback mCallback;
    private Rect mViewPort;
    private View mContentView;
    private int mLifeState;

    public AbsWorkbenchBlock(WorkbenchItem workbenchItem) {
        this.mWorkbenchItem = workbenchItem;
    }

    @Override
    public final void create(Object envProvider, ICallback callback) {
        this.mCallback = callback;
        onCreate(envProvider);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        mContentView = onCreateView(inflater, null);
        if (mContentView != null) {
            mContentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    onAttachToWindow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return mContentView;
    }

    @Override
    public void dispatchViewPort(Rect viewPort) {
        this.mViewPort = viewPort;
    }

    /**
     * Passes a life state on to the matching callback; a state equal to the last one is dropped,
     * and nothing follows a destroy.
     */
    @Override
    public void dispatchLifeCirclesEvent(int state) {
        if (state == mLifeState || mLifeState == STATE_DESTROY) {
            return;
        }
        mLifeState = state;
        switch (state) {
            case STATE_RESUME:
                onResume();
                break;
            case STATE_PAUSE:
                onPause();
                break;
            case STATE_DESTROY:
                onDestroy();
                break;
            case STATE_START:
                onStart();
                break;
            case STATE_STOP:
                onStop();
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        onRefresh();
    }

    @Override
    public void enableDrawingCache(boolean enabled) {
        if (mContentView != null && supportDrawingCache()) {
            mContentView.setDrawingCacheEnabled(enabled);
        }
    }

    @Override
    public boolean hasShowContent() {
        return true;
    }

    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Called once with what the list hands over to reach the environment. */
    public void onCreate(Object envProvider) {
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent);

    protected void onAttachToWindow() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRefresh() {
    }

    /** Whether the block's view may be drawn from a cached bitmap while the list scrolls. */
    public boolean supportDrawingCache() {
        return false;
    }

    /** The block's height in pixels or a LayoutParams constant. */
    public int generatorHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** The block's width in pixels or a LayoutParams constant. */
    public int generatorWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** Width divided by height, used when the height is derived from the width; 0 when unset. */
    public float generatorAspectRatio() {
        WorkbenchItem item = getWorkbenchItem();
        if (item == null || item.getWidth() == null || item.getHeight() == null
                || item.getWidth() <= 0 || item.getHeight() <= 0) {
            return 0f;
        }
        return (float) item.getWidth() / item.getHeight();
    }

    protected WorkbenchItem getWorkbenchItem() {
        return mWorkbenchItem;
    }

    /** Asks the list to redraw, e.g. after the block's content or size changed. */
    protected void requestInvalidate() {
        if (mCallback != null) {
            mCallback.invalidate();
        }
    }

    protected void requestEnableSwipeRefresh() {
        if (mCallback != null) {
            mCallback.setSwipeRefreshEnabled(true);
        }
    }

    protected void requestDisableSwipeRefresh() {
        if (mCallback != null) {
            mCallback.setSwipeRefreshEnabled(false);
        }
    }

    protected ICallback getCallback() {
        return mCallback;
    }

    protected Rect getViewPort() {
        return mViewPort;
    }

    protected View getContentView() {
        return mContentView;
    }
}
