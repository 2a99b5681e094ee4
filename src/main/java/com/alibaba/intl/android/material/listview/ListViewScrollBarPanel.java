/*
 * A ListView that draws a separate panel view beside its scroll bar thumb and moves the panel as
 * the thumb moves. The list registers itself as its own scroll listener and forwards every event
 * to any outside listener. onScroll finds the thumb's center, works out which visible row lies
 * under it, and tells the OnPositionChangedListener when that row changes. It then measures the
 * panel again and places it. awakenScrollBars shows the panel, with an optional in-animation, and
 * schedules a runnable that hides it later. The panel is never added as a child, so dispatchDraw
 * and onLayout draw and place it by hand.
 */
package com.alibaba.intl.android.material.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;

/**
 * 下拉浮标布局类
 */
public class ListViewScrollBarPanel extends ListView implements AbsListView.OnScrollListener {

    /**
     * The listener that receives notifications when the list item next to the scroll bar changes.
     */
    public interface OnPositionChangedListener {

        /**
         * Callback method to be invoked when the scroll bar drawing in the
         * {@code ListView} has changed location.
         *
         * @param listView The {@code ListView} that the listener owns.
         *                 The {@code listView} the callback is attached to
         * @param position The position in the list of the current scroll bar.
         * @param panel    The view that represents the scroll bar panel of the list.
         */
        void onPositionChanged(ListViewScrollBarPanel listView, int position, View panel);
    }

    /**
     * Holds the outside listener, because the list's own listener slot is taken by this object.
     */
    private OnScrollListener mOnScrollListener = null;

    private View scrollBarPanel = null;
    /**
     * The panel's top edge in list coordinates. onScroll sets it and onLayout reuses it.
     */
    private int scrollBarPanelPosition = 0;

    private OnPositionChangedListener mPositionChangedListener;
    /**
     * Starts at -1 so the first row found under the thumb always fires the callback.
     */
    private int mLastPosition = -1;

    private Animation mInAnimation = null;
    private Animation mOutAnimation = null;
    /**
     * When false, the panel appears and disappears at once, with no animation.
     */
    private boolean isNeedAnimation = true;

    public ListViewScrollBarPanel(Context context) {
        this(context, null);
    }

    public ListViewScrollBarPanel(Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ListViewScrollBarPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The super call is needed because the overridden setOnScrollListener only stores the
        // outside listener. Without it onScroll would never run.
        super.setOnScrollListener(this);
        //布局文件自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewScrollBarPanel);
        // -1 means the attribute was missing, and the list then starts with no panel.
        int scrollBarPanel = a.getResourceId(R.styleable.ListViewScrollBarPanel_scrollBarPanel, -1);
        // The anim files are used when no animation attributes are given. The out-animation's
        // duration is then replaced with the system scroll bar fade duration.
        int inAnimation = a.getResourceId(R.styleable.ListViewScrollBarPanel_scrollBarPanelInAnimation, R.anim.in_animation);
        int outAnimation = a.getResourceId(R.styleable.ListViewScrollBarPanel_scrollBarPanelOutAnimation, R.anim.out_animation);
        a.recycle();
        if (scrollBarPanel != -1) {
            setScrollBarPanel(scrollBarPanel);
        }
        //动画
        final int fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        if (inAnimation > 0) {
            mInAnimation = AnimationUtils.loadAnimation(getContext(), inAnimation);
        }
        if (outAnimation > 0) {
            mOutAnimation = AnimationUtils.loadAnimation(getContext(), outAnimation);
            mOutAnimation.setDuration(fadeDuration);
            mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding the panel at the end of the fade stops dispatchDraw from drawing it.
                    // It also lets awakenScrollBars see the panel as hidden and show it again.
                    if (ListViewScrollBarPanel.this.scrollBarPanel != null) {
                        ListViewScrollBarPanel.this.scrollBarPanel.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the list.
     */
    private final Handler mHandler = new Handler();
    private final Runnable scrollBarPanelFadeRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs only after awakenScrollBars posted it while the panel was non-null.
            if (mOutAnimation != null && isNeedAnimation) {
                scrollBarPanel.startAnimation(mOutAnimation);
            } else {
                scrollBarPanel.setVisibility(View.GONE);
            }
        }
    };

    //判断是否在滚动头部
    private boolean isHeaderViewAreaScrolling = true;

    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {
        boolean result = super.awakenScrollBars(startDelay, invalidate);
        //判断是否在滚动头部
        if (!isHeaderViewAreaScrolling && result) {
            if (scrollBarPanel != null) {
                // Only a hidden panel is shown and animated in. Later awakenings while it is
                // visible do not restart the in-animation; they only push the hide back.
                if (scrollBarPanel.getVisibility() == View.GONE) {
                    scrollBarPanel.setVisibility(View.VISIBLE);
                    if (mInAnimation != null && isNeedAnimation) {
                        scrollBarPanel.startAnimation(mInAnimation);
                    } else {
                        scrollBarPanel.setVisibility(View.VISIBLE);
                    }
                }
                // Removing the pending runnable before posting it again keeps only one hide
                // waiting. The panel hides startDelay ms after the most recent awakening.
                mHandler.removeCallbacks(scrollBarPanelFadeRunnable);
                mHandler.postAtTime(scrollBarPanelFadeRunnable, AnimationUtils.currentAnimationTimeMillis() + startDelay);
            }
        }
        return result;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // super.dispatchDraw does not draw the panel because it is not in the child list.
        if (scrollBarPanel != null && scrollBarPanel.getVisibility() == View.VISIBLE) {
            drawChild(canvas, scrollBarPanel, getDrawingTime());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending hide from touching the panel after the list leaves the window.
        mHandler.removeCallbacks(scrollBarPanelFadeRunnable);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollBarPanel != null) {
            // The panel is aligned to the right and moved left by the scroll bar's width. Example:
            // width 1080, panel 300 and scroll bar 10 give left = 770.
            int left = getMeasuredWidth() - scrollBarPanel.getMeasuredWidth() - getVerticalScrollbarWidth();
            scrollBarPanel.layout(left,
                    scrollBarPanelPosition,
                    left + scrollBarPanel.getMeasuredWidth(),
                    scrollBarPanelPosition + scrollBarPanel.getMeasuredHeight());
        }
    }
    private int mWidthMeasureSpec;
    private int mHeightMeasureSpec;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scrollBarPanel != null) {
            if (getAdapter() != null) {
                // The specs are saved so onScroll can measure the panel again after the listener
                // changes its content. Nothing is measured until an adapter is set.
                mWidthMeasureSpec = widthMeasureSpec;
                mHeightMeasureSpec = heightMeasureSpec;
                measureChild(scrollBarPanel, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //滚动条位置改变，添加事件通知
        if (mPositionChangedListener != null && scrollBarPanel != null) {

            //判断是否在滚动头部
            if (getHeaderViewsCount() > firstVisibleItem) {
                isHeaderViewAreaScrolling = true;
            } else {
                isHeaderViewAreaScrolling = false;
            }

            // Worked example: height 1000, extent 200 and range 1000 give a thumb of 200. The
            // largest offset is then 800, so an offset of 400 puts the thumb top at 400 and its
            // center y at 500.
            if (totalItemCount > 0) {
                int y;// 滚动条Thumb的中心Y值
                //①获取Thumb图
                int verticalScrollbarWidth = getVerticalScrollbarWidth();
                //得到滚动条的长度
                int trackLength = getMeasuredHeight(); // 移动条的长度thumb长度+track长度
                //表示可是界面item占总大小的范围
                int contentPositionOffsetRange = computeVerticalScrollExtent();
                //Thumb长度
                int thumbLength = Math.round(trackLength * (float) contentPositionOffsetRange / computeVerticalScrollRange());
                //内容的最大偏移量
                int maxTrackPositionOffsetRange = computeVerticalScrollRange() - computeVerticalScrollExtent();

                //滚动条的偏移量.
                int offset = computeVerticalScrollOffset();
                //滚动条的位置.
                int scrollBarY = Math.round((float) (trackLength - thumbLength) * offset / maxTrackPositionOffsetRange);

                //② 最终计算thumb的偏移值
                int minScrollBarHeight = verticalScrollbarWidth * 2;
                // The thumb is made at least twice the scroll bar's width, for example at least 20
                // for a width of 10. This comes after scrollBarY, so it moves only the center y.
                if (thumbLength < minScrollBarHeight)
                    thumbLength = minScrollBarHeight;
                y = scrollBarY + thumbLength / 2;

                // Child index i maps to adapter position firstVisibleItem + i, and header rows are
                // counted in that position.
                for (int i = 0, j = getChildCount(); i < j; i++) {
                    View v = getChildAt(i);
                    if (v != null) {// 与滚动条位置对应的是那一个Item的View
                        // The bounds are strict, so a y exactly on a row edge matches no row and
                        // the last position is kept.
                        if (y > v.getTop() && y < v.getBottom()) {
                            if (mLastPosition != firstVisibleItem + i){
                                mLastPosition = firstVisibleItem + i;
                                //listener
                                mPositionChangedListener.onPositionChanged(this, mLastPosition, scrollBarPanel);
                                // The listener may have changed the panel's content, so it is
                                // measured again with the specs saved in onMeasure.
                                measureChild(scrollBarPanel, mWidthMeasureSpec,mHeightMeasureSpec);
                            }
                            break;
                        }
                    }
                }
                int measuredHeight = scrollBarPanel.getMeasuredHeight();
                // The panel's bottom edge sits on the thumb's center: y 500 with a panel height of
                // 80 puts its top at 420.
                scrollBarPanelPosition = y - measuredHeight;
                int left = getMeasuredWidth() - scrollBarPanel.getMeasuredWidth() - getVerticalScrollbarWidth();
                //告诉View本身大小位置
                scrollBarPanel.layout(left,
                        scrollBarPanelPosition,
                        left + scrollBarPanel.getMeasuredWidth(),
                        scrollBarPanelPosition + scrollBarPanel.getMeasuredHeight());
            }
        }
        // Forwarding happens whether or not a panel or position listener is set.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 通过布局资源设置滚动条View
     *
     * @param layoutResID 滚动条View的布局资源
     */
    public void setScrollBarPanel(int layoutResID) {
        // The list is passed as the parent so the panel's layout params are inflated. The panel is
        // not attached; it is drawn by dispatchDraw.
        scrollBarPanel = LayoutInflater.from(getContext()).inflate(layoutResID, this, false);
        scrollBarPanel.setVisibility(View.GONE);
        requestLayout();
    }

    /**
     * 设置滚动条View
     *
     * @param scrollBarPanel 滚动条View
     */
    public void setScrollBarPanel(View scrollBarPanel) {
        this.scrollBarPanel = scrollBarPanel;
        // A new panel starts hidden until awakenScrollBars shows it.
        scrollBarPanel.setVisibility(View.GONE);
        requestLayout();
    }

    /**
     * Gets the scrollBarPanel.
     *
     * @return The scrollBarPanel view.
     */
    public View getScrollBarPanel() {
        return scrollBarPanel;
    }

    /**
     * 设置是否显示动画
     * @param isNeedAnimation 是否显示动画
     */
    public void setNeedAnimation(boolean isNeedAnimation) {
        this.isNeedAnimation = isNeedAnimation;
    }

    /**
     * 设置滚动条位置改变监听
     *
     * @param listener 位置改变监听
     */
    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        // The panel follows the thumb and shows only while a listener is set. Passing null freezes
        // it.
        this.mPositionChangedListener = listener;
    }

    /**
     * Sets the listener to be notified of scroll events of the list.
     *
     * @param onScrollListener the listener (may be null) to be notified.
     */
    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // This replaces only the outside listener. The list's own listener set in the constructor
        // stays in place.
        this.mOnScrollListener = onScrollListener;
    }
}
