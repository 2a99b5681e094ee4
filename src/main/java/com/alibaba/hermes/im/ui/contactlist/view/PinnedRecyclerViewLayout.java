/*
 * Keeps a sticky header view over a RecyclerView laid out by a LinearLayoutManager.
 * bindRecyclerPinned moves the header into this layout, stores the layout manager and headTop,
 * starts the header hidden, and registers a scroll listener that calls refreshPinnedView on each
 * scroll. refreshPinnedView shows the header only once item 0 has scrolled away. When headTop > 0,
 * "away" means item 0 has moved more than headTop pixels up. It asks the optional listener to
 * redraw the header when the first visible position changes, and sets the header's top margin so
 * the leaving item pushes it up. Nothing happens until bindRecyclerPinned has been called.
 */
package com.alibaba.hermes.im.ui.contactlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PinnedRecyclerViewLayout extends RelativeLayout {
    private static final String TAG = "PinnedRecyclerViewLayout";

    private View pinnedView;
    private OnRecyclerViewPinnedViewListener onRecyclerViewPinnedViewListener;
    private LinearLayoutManager layoutManager;
    /**
     * Pixel distance item 0 must scroll up before the header appears; a value of 0 or less turns
     * that rule off.
     */
    private int headTop;
    /**
     * Starting at -1 means the first refresh with a real position always calls onPinnedViewRender.
     */
    private int lastPosition = -1;

    public PinnedRecyclerViewLayout(Context context) {
        super(context);
        init(context);
    }

    public PinnedRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinnedRecyclerViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    public void bindRecyclerPinned(RecyclerView recyclerView, LinearLayoutManager layoutManager, final View pinnedView, int headTop) {
        if (this.pinnedView != null) {
            this.removeView(this.pinnedView);
        }
        this.pinnedView = pinnedView;
        this.layoutManager = layoutManager;
        this.headTop = headTop;
        // A view can have only one parent, so addView would throw if the header were still
        // attached elsewhere.
        if (this.pinnedView.getParent() != null) {
            ((ViewGroup)this.pinnedView.getParent()).removeView(this.pinnedView);
        }
        this.addView(this.pinnedView);

        ViewGroup.LayoutParams params = pinnedView.getLayoutParams();
        // refreshPinnedView casts these params to RelativeLayout.LayoutParams to set topMargin, so
        // params of any other type are replaced here.
        if (params == null || !(params instanceof LayoutParams)) {
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        this.pinnedView.setLayoutParams(params);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                refreshPinnedView();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        this.pinnedView.setAnimation(null);
        // The header is hidden now and again from a posted runnable that runs after the current
        // message. This way it starts hidden until a scroll refresh decides otherwise.
        setVisibility(pinnedView, View.GONE);
        this.pinnedView.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(pinnedView, View.GONE);
            }
        });
    }


    /**
     * 判断字体分组的显示状态
     */
    public void refreshPinnedView() {
        if (null != pinnedView && layoutManager != null) {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            // With headTop=200, an item 0 top of -150 is ≥ -200, so the header stays hidden. A top
            // of -250 shows it. The early return skips the margin logic below.
            if (headTop > 0 && firstPosition == 0) {
                View firstView = layoutManager.findViewByPosition(firstPosition);
                if (firstView != null) {
                    int t = firstView.getTop();
                    if (t >= -1 * headTop) {
                        setVisibility(pinnedView, View.GONE);
                        // Moves the still-hidden header to headTop below item 0's top, so it
                        // tracks that item while hidden.
                        pinnedView.layout(pinnedView.getLeft(), t + headTop, pinnedView.getRight(), t + headTop + pinnedView.getHeight());
                    } else {
                        setVisibility(pinnedView, View.VISIBLE);
                    }
                    return;
                }
            }
            int firstCompletePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // Outside the headTop case, the header is visible whenever item 0 is not fully on
            // screen.
            setVisibility(pinnedView, firstCompletePosition == 0 ? View.GONE : View.VISIBLE);

            // -1 is RecyclerView.NO_POSITION, returned when no item qualifies, for example in an
            // empty list.
            if (-1 != firstPosition && -1 != firstCompletePosition) {
                View firstView = layoutManager.findViewByPosition(firstPosition);
                View nextView = layoutManager.findViewByPosition(firstCompletePosition);
                if (null != firstView && null != nextView) {
                    // The header content is rebound only when the first visible position changes,
                    // not on every scroll pixel.
                    if (firstPosition != lastPosition) {
                        if (null != onRecyclerViewPinnedViewListener) {
                            onRecyclerViewPinnedViewListener.onPinnedViewRender(this, pinnedView, firstPosition);
                        }
                        lastPosition = firstPosition;
                    }
                    int newPinnedTop = 0;
                    // If the header is 40px tall and the first item is 100px tall with top -80,
                    // then -80 < -60, giving a margin of -80+100-40 = -20. The header slides up as
                    // that item leaves. When the listener says not to pin, the margin stays 0.
                    if (onRecyclerViewPinnedViewListener == null || onRecyclerViewPinnedViewListener.needToPinned(layoutManager)) {
                        int firstViewHeight = firstView.getHeight();
                        int firstViewTop = firstView.getTop();
                        int pinnedHeight = pinnedView.getHeight();
                        if (firstViewTop < pinnedHeight - firstViewHeight) {
                            newPinnedTop = firstViewTop + firstViewHeight - pinnedHeight;
                        }
                    }
                    LayoutParams layoutParams = (LayoutParams) pinnedView.getLayoutParams();
                    layoutParams.topMargin = newPinnedTop;
                    pinnedView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Skips the call when the visibility is already the requested value. This overload takes a
     * view and does not override View.setVisibility(int).
     */
    public void setVisibility(View v, int visibility) {
        if (visibility != v.getVisibility()) {
            v.setVisibility(visibility);
        }
    }

    public void setOnRecyclerViewPinnedViewListener(OnRecyclerViewPinnedViewListener onRecyclerViewPinnedViewListener) {
        this.onRecyclerViewPinnedViewListener = onRecyclerViewPinnedViewListener;
    }

    /**
     * needToPinned decides whether the push-up offset applies; onPinnedViewRender fills the header
     * for the adapter position now first visible.
     */
    public interface OnRecyclerViewPinnedViewListener {
        boolean needToPinned(RecyclerView.LayoutManager layoutManager);

        void onPinnedViewRender(PinnedRecyclerViewLayout layout, View pinnedView, int position);
    }
}
