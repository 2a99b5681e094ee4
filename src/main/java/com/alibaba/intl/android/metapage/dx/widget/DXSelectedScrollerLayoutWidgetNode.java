/*
 * A DinamicX horizontal scroller that tracks one selected item index. The index can come from the
 * template attribute, from a tap on an item, or from a video-end event published by a
 * VideoEventViewModel shared through the hosting context. Every change goes through
 * updateSelectedIndex. It stores the index and posts an event to the selected child. When
 * autoScrollToLeading is on, it also defers a smooth scroll that centres the item through
 * CenterLayoutManager, then rewrites the mpItemSelectedStatus flags in the list data and refreshes
 * the template. recyclerView exists only after onCreateView. The video observer is registered on
 * attach and removed on detach.
 */
package com.alibaba.intl.android.metapage.dx.widget;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.metapage.util.ItemClickHelper;
import com.alibaba.intl.android.metapage.vm.VideoEventViewModel;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.view.DXLinearLayoutManager;
import com.taobao.android.dinamicx.widget.DXScrollerLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetRefreshOption;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXSelectedScrollerLayoutWidgetNode extends DXScrollerLayout {
    public static final long DXICBUSELECTEDSCROLLERLAYOUT_ICBUSELECTEDSCROLLERLAYOUT = 6074512804026370602L;
    /**
     * These attribute ids are matched in onSetIntAttribute and getDefaultValueForIntAttr.
     */
    public static final long DXICBUSELECTEDSCROLLERLAYOUT_AUTOSCROLLTOLEADING = 5193078023274878130L;
    public static final long DXICBUSELECTEDSCROLLERLAYOUT_MUTABLESELECTED = 1848883108559649314L;
    public static final long DXICBUSELECTEDSCROLLERLAYOUT_SELECTEDINDEX = 4437946449641611086L;
    /**
     * renderTemplate writes this key into each item's JSON, setting it to true for the selected
     * item.
     */
    private static final String MP_ITEM_SELECTED_STATUS_KEY = "mpItemSelectedStatus";
    private boolean autoScrollToLeading = false;
    /**
     * -1 means no selection. onSetIntAttribute applies the SELECTEDINDEX attribute only while the
     * value is still -1, so the template sets the first selection and later changes come from taps
     * or video events.
     */
    private int selectedIndex = -1;
    /**
     * When this is true, renderTemplate only sets the new item to true and never clears older
     * ones. For example, selecting 0 and then 2 leaves both flagged true.
     */
    private boolean mutableSelected = false;
    /**
     * This is assigned in onCreateView and stays null before it, so postEvent returns early when a
     * selection arrives first.
     */
    private RecyclerView recyclerView;
    private VideoEventViewModel mVideoEventViewModel;
    private Observer<VideoEventViewModel.VideoEndEvent> mVideoEndEventObserver;

    private void postEvent() {
        if (recyclerView == null) {
            return;
        }
        ScrollerAdapter scrollerAdapter = (ScrollerAdapter) recyclerView.getAdapter();
        // The event is skipped when there is no adapter or the index is past the end, for example
        // index 5 with 3 items.
        if (scrollerAdapter != null && selectedIndex < scrollerAdapter.getItemCount()) {
            DXWidgetNode widgetNode = scrollerAdapter.getItem(selectedIndex);
            widgetNode.postEvent(new DXEvent(18903999933159L));
        }
    }

    private void renderTemplate() {
        JSONArray jsonArray = getListData();
        // In the mutable branch only the selected item is touched. Otherwise exactly one item ends
        // up true, for example selectedIndex 2 over 4 items gives false, false, true, false.
        if (mutableSelected) {
            jsonArray.get(selectedIndex);
            JSONObject jsonObject = jsonArray.getJSONObject(selectedIndex);
            jsonObject.put(MP_ITEM_SELECTED_STATUS_KEY, true);
        } else {
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (selectedIndex == i) {
                    jsonObject.put(MP_ITEM_SELECTED_STATUS_KEY, true);
                } else {
                    jsonObject.put(MP_ITEM_SELECTED_STATUS_KEY, false);
                }
            }
        }
        // The refresh starts at the root node and asks for children to be refreshed, so the
        // rewritten list data reaches every item view.
        DXWidgetNode rootWidgetNode = queryRootWidgetNode();
        rootWidgetNode.getDXRuntimeContext().getEngineContext().getEngine()
                .refreshTemplateWithNode(rootWidgetNode, 0, new DXWidgetRefreshOption.DXRefreshOptionBuilder()
                .withNeedRefreshChildren(true)
                .withDxRefreshChildrenStrategy(2)
                .build());
    }

    private void updateSelectedIndex(int index) {
        // -1 is both the unset value and RecyclerView.NO_POSITION, which a tapped holder reports
        // when its position is unknown. Ignoring it keeps the current selection.
        if (index == -1) {
            return;
        }
        selectedIndex = index;
        if (autoScrollToLeading) {
            // Posting with zero delay runs the scroll and the re-render after the current call
            // returns. renderTemplate runs only in this branch, so with autoScrollToLeading off
            // the status flags are never rewritten.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When onCreateView saw autoScrollToLeading as true, the layout manager here
                    // is CenterLayoutManager, so the item lands centred rather than at an edge.
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), index);
                    renderTemplate();
                }
            }, 0);
        }
        // This runs synchronously, before the deferred scroll and re-render.
        postEvent();
    }

    @Override
    public void onClone(DXWidgetNode src, boolean recursive) {
        if (src == null) {
            return;
        }
        // A source of another type is ignored completely, including the super copy. Only the three
        // settings are copied. Each clone gets its own recyclerView and observer from
        // onCreateView.
        if (!(src instanceof DXSelectedScrollerLayoutWidgetNode)) {
            return;
        }
        super.onClone(src, recursive);
        DXSelectedScrollerLayoutWidgetNode node = (DXSelectedScrollerLayoutWidgetNode) src;
        this.autoScrollToLeading = node.autoScrollToLeading;
        this.mutableSelected = node.mutableSelected;
        this.selectedIndex = node.selectedIndex;
    }

    @Override
    public View onCreateView(Context context) {
        View view = super.onCreateView(context);
        // The view built by super is used directly as the RecyclerView for scrolling, adapter
        // lookup and touch handling.
        recyclerView = (RecyclerView) view;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                String.valueOf(newState);
            }
        });

        recyclerView.addOnItemTouchListener(new ItemClickHelper(context, new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                int selectIndex = viewHolder.getAbsoluteAdapterPosition();
                // Tapping the item that is already selected does nothing, so no repeated event or
                // scroll happens.
                if (selectedIndex != selectIndex) {
                    updateSelectedIndex(selectIndex);
                }
            }

            @Override
            public void onOtherAreaClick() {

            }
        }));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
                // The observer is registered only when the context is both a ViewModelStoreOwner
                // and a LifecycleOwner. The view model therefore comes from that owner's store,
                // and other widgets using the same context share it.
                if (context instanceof ViewModelStoreOwner && context instanceof LifecycleOwner) {
                    ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) context;
                    ViewModelProvider provider = new ViewModelProvider(storeOwner);
                    mVideoEventViewModel = provider.get(VideoEventViewModel.class);
                    // Each attach creates a new observer and overwrites the field, and detach
                    // removes whichever observer is current.
                    mVideoEndEventObserver = (videoEndEvent) -> {
                        int index = videoEndEvent.getIndex();
                        if (selectedIndex != index) {
                            updateSelectedIndex(index);
                        }
                    };
                    mVideoEventViewModel.getOnVideoPlayEndEvent().observe((LifecycleOwner) context,mVideoEndEventObserver);
                }
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                if (mVideoEventViewModel != null && mVideoEndEventObserver != null) {
                    mVideoEventViewModel.getOnVideoPlayEndEvent().removeObserver(mVideoEndEventObserver);
                }
            }
        });
        // The switch to the centring layout manager happens only if autoScrollToLeading is already
        // true when the view is created. It is horizontal and not reversed.
        if (autoScrollToLeading) {
            CenterLayoutManager layoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
        return view;
    }

    @Override
    public void onSetIntAttribute(long attrId, int value) {
        if (attrId == DXICBUSELECTEDSCROLLERLAYOUT_AUTOSCROLLTOLEADING) {
            this.autoScrollToLeading = (value != 0);
        } else if (attrId == DXICBUSELECTEDSCROLLERLAYOUT_MUTABLESELECTED) {
            this.mutableSelected = (value != 0);
        } else if (attrId == DXICBUSELECTEDSCROLLERLAYOUT_SELECTEDINDEX && selectedIndex == -1) {
            updateSelectedIndex(value);
        } else {
            super.onSetIntAttribute(attrId, value);
        }
    }

    /**
     * 只返回一个空的Node
     */
    @Override
    public DXWidgetNode build(Object o) {
        return new DXSelectedScrollerLayoutWidgetNode();
    }

    /**
     * 子类需要重写此方法来提供属性的默认值，DinamicX会调用到这个方法获取属性的默认值,请使用属性id来进行映射
     */
    @Override
    public int getDefaultValueForIntAttr(long attrId) {
        // The boolean attributes default to 0 (false) and the selected index defaults to -1,
        // matching the field initialisers.
        if (attrId == DXICBUSELECTEDSCROLLERLAYOUT_AUTOSCROLLTOLEADING) {
            return 0;
        } else if (attrId == DXICBUSELECTEDSCROLLERLAYOUT_MUTABLESELECTED) {
            return 0;
        } else if (attrId == DXICBUSELECTEDSCROLLERLAYOUT_SELECTEDINDEX) {
            return -1;
        }
        return super.getDefaultValueForIntAttr(attrId);
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }

    // 实现滚动时居中效果
    public class CenterLayoutManager extends DXLinearLayoutManager {
        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // The state argument is ignored. Every smooth scroll uses the centring scroller aimed
            // at the given position.
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        public class CenterSmoothScroller extends LinearSmoothScroller {
            public CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // This returns the distance from the view's centre to the box's centre, ignoring
                // snapPreference. For example, box 0..1000 (centre 500) and view 700..900 (centre
                // 800) give -300, which moves the view 300 px toward the start.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            /**
             * 设置滚动速度
             */
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This gives milliseconds per pixel. At 480 dpi it is 100/480 ≈ 0.21 ms.
                return 100f / displayMetrics.densityDpi; // 设置滚动速度
            }

            @Override
            public int calculateTimeForScrolling(int dx) {
                // Every scroll segment is timed at 100 ms regardless of dx, so 30 px and 300 px
                // both take 100 ms.
                return 100; // 设置滚动到目标位置的时间
            }
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new DXSelectedScrollerLayoutWidgetNode();
        }
    }

}
