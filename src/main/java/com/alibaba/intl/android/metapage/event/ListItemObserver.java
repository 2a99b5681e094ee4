/*
 * Tracks which list positions of a RecyclerView show a visible child of type T and reports the
 * current visible set and the newly hidden set through onInstanceVisibleChanged. Snapshots come
 * from loadVisibleItems, which runs on scroll events filtered by a scroll-state mask, on a
 * one-shot global layout listener re-armed by adapter changes and onResume, and on a delayed task
 * posted from onResume. mVisibleItems and mVisibleComponents hold the last snapshot. The resumed
 * flag forces a report until a snapshot is taken while the list passes the half-visibility check.
 * start attaches the listeners and stop detaches them.
 */
package com.alibaba.intl.android.metapage.event;

import android.alibaba.track.base.UTBaseContext;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.CallSuper;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.intl.android.metapage.component.BaseComponent;
import com.alibaba.intl.android.metapage.util.ViewUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 列表 Item 可见性监听器
 */
public class ListItemObserver<T> {
    protected final String TAG = getClass().getSimpleName();

    /**
     * Ratio passed to ViewUtils.isVisible for the list itself, and the default ratio for items.
     */
    private static final float HALF_RATE = 0.5f;

    protected final RecyclerView rootView;
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Class<T> tClass;
    /**
     * Ratio handed to ViewUtils.isVisible when deciding whether a child inside an item counts as
     * visible.
     */
    private final float rateForVisible;
    /**
     * Bitmask of RecyclerView scroll states in which scroll callbacks may refresh; IDLE is 0, so a
     * mask of 0 admits only the idle state.
     */
    private final int scrollState;
    /**
     * While false, every refresh reports even when nothing changed; onStop resets it.
     */
    private boolean resumed;

    /**
     * position -> item
     */
    private final Map<Integer, T> mVisibleItems = new TreeMap<>();
    /**
     * position -> component
     */
    private final Map<Integer, BaseComponent> mVisibleComponents = new TreeMap<>();

    /**
     * Guards start against double registration and lets onDetach run once per start.
     */
    private boolean added;

    /**
     * A full change or a removal can leave the same positions showing different views, so both
     * re-arm the one-shot layout listener to snapshot after the next layout.
     */
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            registerOnGlobalLayoutListener();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            registerOnGlobalLayoutListener();
        }
    };

    /**
     * Held as a field so the same Runnable can be removed from uiHandler before reposting and on
     * stop.
     */
    private final Runnable refreshTask = this::loadVisibleItems;

    /**
     * One-shot listener: it stays registered through layouts where the list fails the
     * half-visibility check and removes itself only after a snapshot has been taken.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!ViewUtils.isVisible(rootView, HALF_RATE)) {
                return;
            }

            loadVisibleItems();

            try {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Compares key counts, then values by reference, so a different but equal component at the
     * same position counts as a change, and null on both sides counts as equal. Example: old {3:A,
     * 4:null} and new {3:A, 4:null} give false; new {3:A, 4:B} gives true.
     */
    private static boolean isDataChanged(@NonNull Map<Integer, ?> newData, @Nullable Map<Integer, ?> oldData) {
        if (newData.size() != oldData.size()) {
            return true;
        }

        for (Integer key : newData.keySet()) {
            Object newValue = newData.get(key);
            Object oldValue = oldData.get(key);
            if (oldValue != newValue) {
                return true;
            }
        }

        return false;
    }

    private void loadVisibleItems() {
        // A pending delayed refresh is dropped because this run supersedes it.
        uiHandler.removeCallbacks(refreshTask);

        int firstVisibleItem = ViewUtils.getFirstVisibleItemIndex(rootView);
        // A negative index means nothing is laid out; this case and an inverted range leave the
        // previous snapshot untouched.
        if (firstVisibleItem < 0) {
            return;
        }

        int lastVisibleItem = ViewUtils.getLastVisibleItemIndex(rootView);
        if (lastVisibleItem < 0 || lastVisibleItem < firstVisibleItem) {
            return;
        }

        Map<Integer, T> visibleItemMap = new TreeMap<>();
        Map<Integer, BaseComponent> visibleComponentMap = new TreeMap<>();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            // Positions in range without an attached holder are skipped and end up in neither map.
            RecyclerView.ViewHolder holder = rootView.findViewHolderForLayoutPosition(i);
            if (holder == null) {
                continue;
            }

            // Positions with no visible T child are left out, so a previously visible one becomes
            // hidden below.
            T t = ViewUtils.getChildInstance(holder.itemView, tClass, item -> ViewUtils.isVisible((View) item, rateForVisible));
            if (t == null) {
                continue;
            }
            visibleItemMap.put(i, t);

            // A position reaches this line only after it produced a T, so the component map has
            // the same keys as the item map.
            BaseComponent component = ViewUtils.getChildInstance(holder.itemView, BaseComponent.class, c -> ViewUtils.isVisible(c, rateForVisible));
            // 这里不用过滤null，即使为null也要记录
            visibleComponentMap.put(i, component);
        }

        // 判定是否有变化
        if (isDataChanged(visibleComponentMap, mVisibleComponents) || !resumed) {
            mVisibleComponents.clear();
            mVisibleComponents.putAll(visibleComponentMap);

            // Hidden items are matched by position, not by instance. Example: previous keys
            // {2,3,4} and new keys {3,4,5} give hidden {2}, while the visible map passed on is the
            // full {3,4,5}.
            Map<Integer, T> hiddenItemMap = new TreeMap<>();
            for (Integer id : mVisibleItems.keySet()) {
                if (visibleItemMap.containsKey(id)) {
                    continue;
                }
                hiddenItemMap.put(id, mVisibleItems.get(id));
            }

            mVisibleItems.clear();
            mVisibleItems.putAll(visibleItemMap);

            // The visible map holds every visible position, not only newly shown ones, so
            // overriding code must skip repeats itself.
            onInstanceVisibleChanged(visibleItemMap, hiddenItemMap);

            // Only a report taken while the list passes the half-visibility check ends the
            // forced-report phase.
            resumed = ViewUtils.isVisible(rootView, HALF_RATE);
        }
    }

    /**
     * Removing before adding keeps a single registration however often this runs; tree observer
     * exceptions are swallowed.
     */
    private void registerOnGlobalLayoutListener() {
        try {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null unless the list's context is a UTBaseContext.
     */
    public String getPageName() {
        String pageName = null;
        if (rootView != null && rootView.getContext() instanceof UTBaseContext) {
            UTBaseContext baseContext = (UTBaseContext) rootView.getContext();
            pageName = baseContext.getPageInfo().getPageName();
        }
        return pageName;
    }

    /**
     * True only when the global visible rectangle has the same area as the measured size. Example:
     * a 100x200 view showing 100x150 gives 15000 against 20000, so false. Also false when
     * detached, not VISIBLE or off screen.
     */
    public final boolean isVisibleComplete(View view) {
        boolean visible = false;
        if (view != null && view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            if (view.getGlobalVisibleRect(rect)) {
                int totalHeight = view.getMeasuredHeight();
                int totalWidth = view.getMeasuredWidth();
                int realHeight = rect.height();
                int realWidth = rect.width();
                if (realHeight * realWidth == totalWidth * totalHeight) {
                    visible = true;
                }
            }
        }
        return visible;
    }

    /**
     * 实例可见判定
     *
     * @param visibleItemMap 当前控件列表可见的实例化对象
     * @param hiddenItemMap  当前控件列表不可见的实例化对象
     */
    public void onInstanceVisibleChanged(@Nullable Map<Integer, T> visibleItemMap, @Nullable Map<Integer, T> hiddenItemMap) {
        // The base version only formats a message; subclasses act on the change, and
        // visibleItemMap is null when this is called from onStop.
        String visibleKeys = visibleItemMap == null ? "null" : visibleItemMap.keySet().toString();
        String hiddenKeys = hiddenItemMap == null ? "null" : hiddenItemMap.keySet().toString();
        String message = String.format("visible instance: %s, hidden instance: %s", visibleKeys, hiddenKeys);
    }

    /**
     * 列表可见时需要主动调用 onResume，例如页面切换主动调一下
     */
    @CallSuper
    public void onResume() {
        String message = "onResume pageName=" + getPageName() + " this=" + this;
        // Does nothing while resumed; otherwise it arms both the layout listener and a 500 ms
        // refresh, and whichever runs first takes the snapshot.
        if (resumed) {
            return;
        }

        registerOnGlobalLayoutListener();
        uiHandler.removeCallbacks(refreshTask);
        uiHandler.postDelayed(refreshTask, 500L);
    }

    /**
     * 列表不可见时需要显式调用 onStop，例如页面切换主动调一下
     */
    @CallSuper
    public void onStop() {
        String message = "onStop pageName=" + getPageName() + " this=" + this;
        if (!resumed) {
            return;
        }
        resumed = false;

        uiHandler.removeCallbacks(refreshTask);

        // Every previously visible item is reported hidden. mVisibleComponents is kept, so the
        // next refresh reports only because resumed is now false.
        Map<Integer, T> hiddenItemMap = new TreeMap<>();
        hiddenItemMap.putAll(mVisibleItems);

        onInstanceVisibleChanged(null, hiddenItemMap);

        mVisibleItems.clear();
    }

    /**
     * 开启监听
     */
    public final void start() {
        // A second call does nothing until stop clears added.
        if (added) {
            return;
        }

        rootView.addOnScrollListener(onScrollListener);
        registerOnGlobalLayoutListener();

        try {
            // Wrapped because getAdapter may return null, in which case no data observer is
            // registered.
            rootView.getAdapter().registerAdapterDataObserver(mAdapterDataObserver);
        } catch (Throwable ignored) {
        }

        added = true;
    }

    /**
     * 结束监听
     */
    public final void stop() {
        // Listeners are removed even if start never ran, but onDetach runs only after a successful
        // start.
        uiHandler.removeCallbacks(refreshTask);

        rootView.removeOnScrollListener(onScrollListener);

        try {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } catch (Throwable ignored) {
        }

        try {
            rootView.getAdapter().unregisterAdapterDataObserver(mAdapterDataObserver);
        } catch (Throwable ignored) {
        }

        if (!added) {
            return;
        }
        added = false;

        onDetach();
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Passes only when every bit of the current state lies in the mask. Example: mask 0
            // passes only idle (0); mask 3 also passes dragging (1) and settling (2).
            if ((recyclerView.getScrollState() & scrollState) != recyclerView.getScrollState()) {
                return;
            }

            loadVisibleItems();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Same mask rule, applied to the new state.
            if ((scrollState & newState) != newState) {
                return;
            }

            loadVisibleItems();
        }
    };

    /**
     * Hook that stop calls once when a started observer is torn down; empty here.
     */
    public void onDetach() {

    }

    public ListItemObserver(RecyclerView rootView, Class<T> tClass) {
        // Defaults to the 0.5 item ratio and refreshes only in the idle scroll state.
        this(rootView, tClass, HALF_RATE, RecyclerView.SCROLL_STATE_IDLE);
    }

    public ListItemObserver(RecyclerView rootView, Class<T> tClass, @FloatRange(from = 0, to = 1) float rateForVisible, int scrollState) {
        this.rootView = rootView;
        this.tClass = tClass;
        this.rateForVisible = rateForVisible;
        this.scrollState = scrollState;

    }

    public void reStartObserver() {
        // Clearing the component snapshot makes the next refresh report whenever any position is
        // visible, because the sizes then differ; with nothing visible it reports only if not
        // resumed.
        uiHandler.post(() -> {
            mVisibleComponents.clear();
            loadVisibleItems();
        });
    }

}
