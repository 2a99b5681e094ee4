/*
 * Keeps at most one video playing inside a RecyclerView: the first visible item whose video view
 * shows enough of its area. bindRecyclerView adds layout-change and scroll listeners and registers
 * this object as the adapter's data observer. Layout passes, idle scroll states, data changes and
 * the host's visibility and lifecycle calls all lead to initVideoView, which picks a candidate
 * with findFirstVideoView and starts it with play. Scrolling releases the current controller once
 * isHiddenAll reports it mostly out of view. Three host flags gate playback through isAvailable,
 * so the host must forward its pause, resume, hidden and destroy calls.
 */
package com.alibaba.sdk.android.mediaplayer.utils;

import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.NetworkUtil;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.videoview.VideoController;

public class VideoViewManager extends RecyclerView.AdapterDataObserver {
    /**
     * reStart waits this many milliseconds before checking whether the current video is hidden and
     * searching for a new one.
     */
    private static final int POST_DELAY_PLAY_TIME = 500;
    private static final String TAG = VideoViewManager.class.getSimpleName() + ".AliSourcingMedia";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * These three host flags are combined by isAvailable; playback needs not hidden, resumed and
     * not destroyed.
     */
    private boolean mOnHidden = false;
    private boolean mOnResume = true;
    private boolean mHasDestroy = false;
    /**
     * Share of a video view's area that must lie inside the RecyclerView for it to be picked by
     * isShowAll. isHiddenAll calls it hidden once the visible share is at most 1 - mRatio. With
     * 0.6, a 100x100 view needs 6000 px² visible to start and is released at 4000 px² or less.
     */
    private float mRatio = 0.6f;
    private VideoController mCurrentVideoController;
    /**
     * Set by move and remove notifications. While set, onItemRangeChanged skips its single-item
     * path; its fall-through clears the flag and calls reStart.
     */
    private boolean mOnItemRangeRemoved = false;
    /**
     * Token of the last released controller, compared by play to delay starting that same video.
     */
    private String mLastReleaseVideoToken = null;

    /**
     * The ratio is stored even when recyclerView is null and binding is skipped.
     */
    public void bindRecyclerView(RecyclerView recyclerView, float ratio) {
        bindRecyclerView(recyclerView);
        mRatio = ratio;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        LogUtil.d(TAG, "onChanged");
        reStart();
    }

    /**
     * The destroyed flag is set first, so isAvailable is false for any delayed callbacks still
     * posted and they start nothing. Errors from unregistering are ignored.
     */
    public void onDestroy() {
        mHasDestroy = true;
        destroyVideo();
        if (mAdapter != null) {
            try {
                mAdapter.unregisterAdapterDataObserver(this);
            } catch (Throwable throwable) {
            }
            mAdapter = null;
        }
        mRecyclerView = null;
        LogUtil.d(TAG, "onDestroy");
    }

    /**
     * Resumes or pauses the current controller to match the new state; with no controller, it
     * searches for a video only if playback is now allowed.
     */
    public void onHiddenChanged(boolean hidden) {
        mOnHidden = hidden;
        if (mCurrentVideoController != null) {
            if (isAvailable()) {
                play();
            } else {
                pause();
            }
        } else {
            if (isAvailable()) {
                initVideoView(mRecyclerView);
            }
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        LogUtil.d(TAG, "onItemRangeChanged positionStart=" + positionStart + " itemCount=" + itemCount);
        if (mRecyclerView != null) {
            // A change of at most one item while a video plays and no move or remove is pending:
            // if the changed position holds the playing view, the player is kept rather than
            // restarted.
            if (itemCount <= 1
                    && mCurrentVideoController != null
                    && !mOnItemRangeRemoved) {
                View view = findVideoViewByPosition(positionStart);
                if (null != view && view == mCurrentVideoController) {
                    View currentVideo = view;
                    // After 30 ms, the playing view is moved into the slot of whatever video view
                    // is then found at the same position.
                    mRecyclerView.postDelayed(() -> {
                        replaceVideoView(currentVideo, findVideoViewByPosition(positionStart));
                        LogUtil.d(TAG, "onItemRangeChanged replaceVideoView");
                    }, 30L);
                } else {
                    // The changed item is not the playing one, or has no video view, so a normal
                    // delayed re-check runs.
                    reStart();
                }
                return;
            }
        }
        // Wider changes, no current video, or a pending move or remove all land here.
        mOnItemRangeRemoved = false;
        reStart();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        LogUtil.d(TAG, "onItemRangeInserted");
        reStart();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        LogUtil.d(TAG, "onItemRangeMoved");
        mOnItemRangeRemoved = true;
        reStart();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        LogUtil.d(TAG, "onItemRangeRemoved");
        mOnItemRangeRemoved = true;
        reStart();
    }

    /**
     * Pauses without releasing, so onResume can start the same controller again.
     */
    public void onPause() {
        mOnResume = false;
        pause();
    }

    /**
     * Unlike onHiddenChanged, this never pauses; it only restarts or searches when playback is
     * allowed.
     */
    public void onResume() {
        mOnResume = true;
        if (mCurrentVideoController != null) {
            if (isAvailable()) {
                play();
            }
        } else {
            if (isAvailable()) {
                initVideoView(mRecyclerView);
            }
        }
    }

    /**
     * A new video is chosen only when scrolling stops and none is current; a playing video is left
     * as is.
     */
    public void onScrollStateAction(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (null == mCurrentVideoController) {
                LogUtil.d(TAG, "onScrollStateChanged newState=SCROLL_STATE_IDLE recyclerView=" + recyclerView);
                initVideoView(mRecyclerView);
            }
        }
    }

    public void onScrolledAction(RecyclerView recyclerView, int dx, int dy) {
        if (null != mCurrentVideoController) {
            // Releases the current video once it is mostly outside the list, detached or not
            // VISIBLE; a replacement waits for the idle scroll state.
            if (isHiddenAll(mCurrentVideoController, mRecyclerView)) {
                LogUtil.d(TAG, "onScrolled isHiddenAll destroyVideo recyclerView=" + recyclerView + " dx=" + dx + " dy=" + dy);
                destroyVideo();
            }
        }
    }

    /**
     * The posted check runs against whatever controller is current at that time. With none,
     * isHiddenAll returns true, so a search always runs.
     */
    public void reStart() {
        LogUtil.d(TAG, "reStart");
        if (null == mRecyclerView) {
            return;
        }
        mRecyclerView.postDelayed(() -> {
            if (isHiddenAll(mCurrentVideoController, mRecyclerView)) {
                LogUtil.d(TAG, "reStart isHiddenAll this=" + VideoViewManager.this);
                initVideoView(mRecyclerView);
            }
        }, POST_DELAY_PLAY_TIME);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mOnHidden = !isVisibleToUser;
        if (mCurrentVideoController != null) {
            if (isAvailable()) {
                play();
            } else {
                pause();
            }
        } else {
            if (isAvailable()) {
                initVideoView(mRecyclerView);
            }
        }
    }

    /**
     * Scans visible positions in order and returns the first item holding a VideoController under
     * R.id.dove_extend_video_view that isShowAll accepts. Returns null with no network connection,
     * no layout manager, or an unsupported layout manager.
     */
    private VideoController findFirstVideoView(RecyclerView recyclerView) {
        if (null == recyclerView) {
            return null;
        }
        if (!NetworkUtil.isWifiConnected() && !NetworkUtil.isNetworkConnected()) {
            return null;
        }
        int firstVisiablePosition = getFirstVisibleItemIndex(recyclerView);
        int lastVisiablePosition = getLastVisibleItemIndex(recyclerView);
        // -1 comes from an unsupported layout manager or from RecyclerView.NO_POSITION when
        // nothing is laid out.
        if (firstVisiablePosition < 0 || lastVisiablePosition < 0) {
            return null;
        }
        VideoController firstVideoView = null;
        if (firstVisiablePosition <= lastVisiablePosition) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (null == layoutManager) {
                return null;
            }
            for (int i = firstVisiablePosition; i <= lastVisiablePosition && null == firstVideoView; i++) {
                View view = layoutManager.findViewByPosition(i);
                if (view != null) {
                    View videoView = view.findViewById(R.id.dove_extend_video_view);
                    if (videoView instanceof VideoController) {
                        if (isShowAll(videoView, recyclerView)) {
                            VideoController item = (VideoController) videoView;
                            firstVideoView = item;
                        }
                    }
                }
            }
        }
        return firstVideoView;
    }

    /**
     * Staggered grids report one first position per span, and the smallest is taken: for [4, 2, 7]
     * this returns 2. GridLayoutManager uses the LinearLayoutManager branch as its subclass. A
     * null view gives 0 and other layout managers give -1.
     */
    private int getFirstVisibleItemIndex(RecyclerView recyclerView) {
        if (null == recyclerView) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] items = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int firstvisitItemIndex = getMinItemPositions(items);
            return firstvisitItemIndex;
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }

    /**
     * Mirrors getFirstVisibleItemIndex but takes the largest per-span position: for [4, 2, 7] it
     * returns 7.
     */
    private int getLastVisibleItemIndex(RecyclerView recyclerView) {
        if (null == recyclerView) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] items = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int firstvisitItemIndex = getMaxItemPositions(items);
            return firstvisitItemIndex;
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    /**
     * Returns 0 for a null or empty array; otherwise the largest element.
     */
    private int getMaxItemPositions(int[] items) {
        int lastVisibleItemIndex = 0;
        if (null != items && items.length > 0) {
            lastVisibleItemIndex = items[0];
            for (int item : items) {
                if (item > lastVisibleItemIndex) {
                    lastVisibleItemIndex = item;
                }
            }
        }
        return lastVisibleItemIndex;
    }

    /**
     * Returns 0 for a null or empty array; otherwise the smallest element.
     */
    private int getMinItemPositions(int[] items) {
        int firstVisibleItemIndex = 0;
        if (null != items && items.length > 0) {
            firstVisibleItemIndex = items[0];
            for (int item : items) {
                if (item < firstVisibleItemIndex) {
                    firstVisibleItemIndex = item;
                }
            }
        }
        return firstVisibleItemIndex;
    }

    /**
     * If the position has no laid-out view, the search falls back to the whole RecyclerView and
     * returns the first matching descendant found there. Negative positions and a missing layout
     * manager give null.
     */
    private View findVideoViewByPosition(int position) {
        if (null != mRecyclerView) {
            if (position >= 0) {
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (null == layoutManager) {
                    return null;
                } else {
                    View view = layoutManager.findViewByPosition(position);
                    if (null == view) {
                        view = mRecyclerView;
                    }
                    return view.findViewById(R.id.dove_extend_video_view);
                }
            }
        }
        return null;
    }

    /**
     * Releases the current controller only when the found one differs (including null), then
     * stores the result and calls play. Finding the same controller just starts it again.
     */
    private void initVideoView(RecyclerView recyclerView) {
        if (!isAvailable()) {
            return;
        }
        VideoController firstVideoView = findFirstVideoView(recyclerView);
        if (firstVideoView != mCurrentVideoController) {
            destroyVideo();
        }
        mCurrentVideoController = firstVideoView;
        play();
        LogUtil.d(TAG, "initVideoView firstVideoView=" + firstVideoView);
    }

    /**
     * Moves the observer registration to the RecyclerView's current adapter when it has changed,
     * so an adapter set or replaced after binding is picked up. Called on bind, on idle layout
     * passes and on scroll-state changes. Registration and unregistration errors are ignored.
     */
    private void verifyDataObserver() {
        if (null == mRecyclerView) {
            return;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (null == adapter) {
            return;
        }
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            try {
                mAdapter.unregisterAdapterDataObserver(this);
            } catch (Throwable throwable) {
            }
        }
        mAdapter = adapter;
        try {
            mAdapter.registerAdapterDataObserver(this);
        } catch (Throwable throwable) {
        }
    }


    private void play() {
        if (!isAvailable()) {
            return;
        }
        if (mCurrentVideoController != null) {
            // mLastReleaseVideoToken is never cleared, so any later play of a controller with that
            // token takes the delayed path, not only an immediate replay. Tokens compare
            // case-insensitively.
            if (mRecyclerView != null
                    && mLastReleaseVideoToken != null
                    && mLastReleaseVideoToken.equalsIgnoreCase(mCurrentVideoController.getVideoToken())) {
                // the same video was just released, so start it a little later
                mRecyclerView.postDelayed(() -> {
                    LogUtil.d(TAG, "quick repeat release to play the same video");
                    // The controller may have changed during the delay. Whichever one is current
                    // then is started, if playback is still allowed.
                    if (mCurrentVideoController != null && isAvailable()) {
                        mCurrentVideoController.start();
                    }
                }, 500L);
            } else {
                mCurrentVideoController.start();
            }
            LogUtil.d(TAG, "playVideo mCurrentVideoController=" + mCurrentVideoController + " this=" + this);
        }
    }

    /**
     * Leaves mCurrentVideoController set, so later play calls resume that same controller.
     */
    private void pause() {
        if (null == mCurrentVideoController) {
            return;
        }
        mCurrentVideoController.pause();
        LogUtil.d(TAG, "pause this=" + this);
    }

    /**
     * The token is read after release and kept for play's delay check. The field is cleared, so
     * the next initVideoView chooses afresh.
     */
    private void destroyVideo() {
        if (null == mCurrentVideoController) {
            return;
        }
        LogUtil.d(TAG, "destroyVideo mCurrentVideoController=" + mCurrentVideoController);
        mCurrentVideoController.release();
        mLastReleaseVideoToken = mCurrentVideoController.getVideoToken();
        mCurrentVideoController = null;
    }

    /**
     * A controller that is not a View, including null, counts as hidden.
     */
    private boolean isHiddenAll(VideoController videoController, RecyclerView recyclerView) {
        if (videoController instanceof View) {
            return isHiddenAll((View) videoController, recyclerView);
        }
        return true;
    }

    /**
     * Hidden when the view is not VISIBLE, is detached, has no layout manager, does not overlap
     * the list on screen, or shows at most (1 - mRatio) of its area. Example: a 200x100 view with
     * mRatio 0.6 gives a threshold of 8000 px². With 80 rows visible, 16000 exceeds it, so the
     * view is not hidden; with 40 rows, 8000 meets it, so the view is hidden.
     */
    private boolean isHiddenAll(View targetView, RecyclerView recyclerView) {
        if (null == targetView || null == recyclerView) {
            LogUtil.d(TAG, "null == targetView || null == recyclerView");
            return true;
        }
        boolean isVisibility = targetView.getVisibility() == View.VISIBLE;
        boolean isAttachedToWindow = targetView.isAttachedToWindow();
        boolean bounds = null != targetView && isVisibility
                && isAttachedToWindow;
        if (!bounds) {
            LogUtil.d(TAG, "Invisible || !AttachedToWindow");
            return true;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (null == layoutManager) {
            LogUtil.d(TAG, "null == layoutManager");
            return true;
        }
        Rect recyclerRect = new Rect();
        Rect rect = new Rect();
        int[] p = new int[2];
        recyclerView.getLocationOnScreen(p);
        recyclerRect.set(p[0], p[1], p[0] + recyclerView.getWidth(), p[1] + recyclerView.getHeight());
        targetView.getLocationOnScreen(p);
        rect.set(p[0], p[1], p[0] + targetView.getWidth(), p[1] + targetView.getHeight());
        // Rect.intersect clips rect in place to the overlap, so the sizes below describe only the
        // visible part.
        if (!rect.intersect(recyclerRect)) {
            LogUtil.d(TAG, "isHiddenAll !Rect.intersects");
            return true;
        }
        boolean rectInvisible = rect.width() * rect.height()
                <= targetView.getWidth() * targetView.getHeight() * (1 - mRatio);
        if (rectInvisible) {
            LogUtil.d(TAG, "isHiddenAll rectInvisible");
        }
        return rectInvisible;
    }

    /**
     * Uses the same geometry as isHiddenAll with a stricter bar: at least mRatio of the area must
     * be visible. With 0.6, a playing video showing 40% to 60% is kept, but such a video is never
     * newly picked.
     */
    private boolean isShowAll(View targetView, RecyclerView recyclerView) {
        if (null == targetView || null == recyclerView) {
            return false;
        }
        boolean isVisibility = targetView.getVisibility() == View.VISIBLE;
        boolean isAttachedToWindow = targetView.isAttachedToWindow();
        boolean bounds = null != targetView && isVisibility
                && isAttachedToWindow;
        if (!bounds) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (null == layoutManager) {
            return false;
        }
        Rect recyclerRect = new Rect();
        Rect rect = new Rect();
        int[] p = new int[2];
        recyclerView.getLocationOnScreen(p);
        recyclerRect.set(p[0], p[1], p[0] + recyclerView.getWidth(), p[1] + recyclerView.getHeight());
        targetView.getLocationOnScreen(p);
        rect.set(p[0], p[1], p[0] + targetView.getWidth(), p[1] + targetView.getHeight());
        if (!rect.intersect(recyclerRect)) {
            LogUtil.d(TAG, "isShowAll !Rect.intersects");
            return false;
        }
        // Example: a 100x100 view with 70 rows visible gives 7000 px² against 6000 px², so this
        // check passes.
        boolean isShowLargestRadio = rect.width() * rect.height()
                >= targetView.getWidth() * targetView.getHeight() * mRatio;
        boolean isShowMaxHeight = false;
        int spanCount = 1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            spanCount = staggeredGridLayoutManager.getSpanCount();
        }
        // A list with one span skips this check. In a staggered grid with more spans, the visible
        // part must be as wide as the list or must not start at the list's top edge. So a
        // half-width video clipped at the top is rejected.
        if (spanCount <= 1) {
            isShowMaxHeight = true;
        } else {
            isShowMaxHeight = rect.width() >= recyclerRect.width()
                    || rect.top != recyclerRect.top;
        }
        return isShowLargestRadio && isShowMaxHeight;
    }

    /**
     * Every start path in play and initVideoView checks this first.
     */
    private boolean isAvailable() {
        return !mOnHidden && mOnResume && !mHasDestroy;
    }

    /**
     * Runs the same search as a layout or resume would, without waiting for one.
     */
    @Deprecated
    public void startFirstPlay() {
        initVideoView(mRecyclerView);
    }

    /**
     * Passing null leaves all state unchanged. Each call adds another layout listener and another
     * scroll listener to the view.
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        if (null == recyclerView) {
            return;
        }
        mRecyclerView = recyclerView;
        mRecyclerView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // While a video plays, a layout pass that keeps the same bounds is ignored; a resize,
            // or having no current video, leads to a re-check.
            if (mCurrentVideoController != null
                    && oldLeft == left
                    && oldRight == right
                    && oldTop == top
                    && oldBottom == bottom) {
                return;
            }
            // Layout passes during scrolling are left to the scroll listeners.
            if (mRecyclerView != null && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                if (isHiddenAll(mCurrentVideoController, mRecyclerView)) {
                    LogUtil.d(TAG, "onLayoutChange isHiddenAll this=" + VideoViewManager.this);
                    initVideoView(mRecyclerView);
                }
                verifyDataObserver();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                VideoViewManager.this.onScrollStateAction(recyclerView, newState);
                // Re-checks the adapter on every scroll-state change, in case it was swapped.
                verifyDataObserver();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                VideoViewManager.this.onScrolledAction(recyclerView, dx, dy);
            }
        });
        // Registers with an adapter that is already set; a later one is caught by the listeners
        // above.
        verifyDataObserver();
    }

    /**
     * Does nothing for a null view or one whose parent is not a ViewGroup.
     */
    private void removeFromParentView(View targetView) {
        if (null == targetView) {
            return;
        }
        ViewParent parent = targetView.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup parentViewGroup = (ViewGroup) parent;
        parentViewGroup.removeView(targetView);
    }

    /**
     * Moves the playing video view into the slot of the newly bound one, so the same
     * VideoController instance stays in the list. It records the new view's index in its parent,
     * falling back to 0, detaches both views, and inserts the old one at that index. The old
     * view's former parent is left without it.
     */
    private void replaceVideoView(View oldVideoView, View newVideoView) {
        if (null == oldVideoView
                || null == newVideoView
                || !(newVideoView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) newVideoView.getParent();
        int index = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) == newVideoView) {
                index = i;
                break;
            }
        }
        // The old view must be detached first, because Android rejects adding a view that still
        // has a parent.
        removeFromParentView(oldVideoView);
        removeFromParentView(newVideoView);
        viewGroup.addView(oldVideoView, index);
    }
}
