/*
 * Expandable list that pins a copy of the current group's header at its top and slides it up as
 * that group's last child scrolls away. On every scroll and layout, the first visible flat
 * position becomes a group and child position. getDumyGroupViewState picks one of three states
 * from it, and configureDumyGroupView lets the adapter fill the header view, lays it out and sets
 * mHeaderVisible. dispatchDraw then paints the header over the rows, and onTouchEvent treats a tap
 * on it as collapsing that group. The adapter must implement
 * PinnedHeaderExpandableListViewAdapter, and the header comes from setDumyGroupView.
 */
package com.alibaba.hermes.im.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.alibaba.hermes.im.control.LoadMoreExpandListView;

public class PinnedHeaderExpandListView extends LoadMoreExpandListView {
    /**
     * Contract the list's adapter must also implement, since setAdapter casts to it; both methods
     * are called for the group of the first visible row.
     */
    public interface PinnedHeaderExpandableListViewAdapter {
        /**
         * 
         * @param v              需要配置DumyGroupView
         * @param groupPosition  DumyGroup的组位置
         * @param childPosition  DumyGroup的子项位置
         * @param alpha          DumyGroup的透明度 范围0-255
         */
        void configureDumyGroupView(View v,int groupPosition, int childPosition, int alpha);
        /**
         * 
         * @param groupPosition
         * @return 当前组的小项数目
         */
        int getChildrenCount(int groupPosition);
    }
    private static final int MAX_ALPHA = 255;
   
    /** 
     * 需要固定的分组视图
     */
    private View mDumyGroupView;
    
    /**
     * View的宽度
     */
    private int mHeaderViewWidth;
    /**
     * View的高度
     */
    private int mHeaderViewHeight;
    
    /**
     * Set to true only by configureDumyGroupView, after its non-null header check; dispatchDraw
     * draws the header and onTouchEvent intercepts taps only while it is true.
     */
    private boolean mHeaderVisible=false;
    /**
     * While true, configureDumyGroupView still lays out the header but clears mHeaderVisible at
     * its end, so the header is not drawn.
     */
    private boolean mForceHideDumyGroupItem = false;
    
    /**
     * 状态： 0： 隐藏  1： 正常显示  2： 顶部
     */
    private int mOldState=-1;
    
    private static final int PINNED_HEADER_GONE = 0;
    private static final int PINNED_HEADER_VISIBLE = 1;
    private static final int PINNED_HEADER_PUSHED_UP = 2;
    private PinnedHeaderExpandableListViewAdapter mAdapter;
    
    /**
     * 记录上一次触动窗口的位置
     */
    private float mDownX;
    private float mDownY;
    /**
     * 手指按住时可以允许的最大距离
     */
    private static float FINGER_WIDTH;
    
    /**
     * 记录DumyGroup窗口的点击事件
     */
    private android.view.View.OnClickListener mDumyGroupViewClickLisenter;
    
    public PinnedHeaderExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float ratio = context.getResources().getDisplayMetrics().density;
       
        // Platform touch slop in pixels: an up event within this distance of the down event on
        // both axes counts as a tap on the header. The field is static, so every instance uses the
        // value from the latest constructor call.
        FINGER_WIDTH = ViewConfiguration.get(context).getScaledTouchSlop();
        // The list registers itself as its scroll listener, so onScroll repositions the header as
        // rows move.
        setOnScrollListener(this);
    }
    
    
    public void configureDumyGroupView(int groupPosition, int childPosition) {
        // A negative group means the position maps to no group, so there is nothing to pin.
        if(mDumyGroupView == null || mAdapter == null || groupPosition<0) {
            return;
        }
        int state = getDumyGroupViewState(groupPosition, childPosition);   
        switch(state) {
            case PINNED_HEADER_GONE:
                mHeaderVisible = false;
                break;
            case PINNED_HEADER_VISIBLE:  //The common state
                mAdapter.configureDumyGroupView(mDumyGroupView, groupPosition, childPosition,MAX_ALPHA);
                mDumyGroupView.layout(0,0, mHeaderViewWidth,mHeaderViewHeight);
                mDumyGroupView.requestLayout();
                mDumyGroupView.invalidate();
                mHeaderVisible = true;
                break;
            case PINNED_HEADER_PUSHED_UP:  //at the top，and moving up
                View firstView = getChildAt(0);
                if (firstView == null) {
                    //firstView还未初始化完全，不做处理
                    break;
                }
                // The first visible row is the group's last child, and its bottom edge is where
                // the pinned header must end.
                int bottom = firstView.getBottom();
                int itemHeight = mDumyGroupView.getHeight();
                int y;
                int alpha;
                // Example: a header height of 100 and a bottom of 40 give y = -60 and alpha = 255
                // * 40 / 100 = 102, so the header slides up and fades. When the bottom is at or
                // below the header height, the header sits at 0 and is fully opaque. The
                // itemHeight check prevents a division by zero before the header has a height.
                if (bottom < itemHeight && itemHeight >0) {
                    y = bottom - itemHeight;
                    alpha = MAX_ALPHA * (itemHeight + y) / itemHeight;
                }else {
                    y = 0;
                    alpha=MAX_ALPHA;
                }
                
                
                mAdapter.configureDumyGroupView(mDumyGroupView, groupPosition, childPosition,alpha);
                
                // The layout call is skipped when the header already sits at this offset.
                if (mDumyGroupView.getTop() != y) {
                    mDumyGroupView.layout(0, y , mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderVisible = true;
                break;
        }
        // This runs after the switch, so the forced hide overrides every state.
        if(mForceHideDumyGroupItem){
            mHeaderVisible=false;
        }
    }
    

    /**
     * @param groupPosition  第一个可见项所在的组位置
     * @param childPosition  第一个可见项在组内的子项位置，-1表示组本身
     * @return  DumyGroupView的状态
     */
    public int getDumyGroupViewState(int groupPosition, int childPosition) {
        if (mAdapter == null) {
            return PINNED_HEADER_GONE;
        }
        
        //一些合适性判断，
        int size =  mAdapter.getChildrenCount(groupPosition);
        // Groups without children get no pinned header, whatever row is on top.
        if (size <= 0) {
            return PINNED_HEADER_GONE;
        }
        
        // This is checked before the collapsed-group case: when the last child is on top, the
        // header follows that child's bottom edge.
        if (childPosition == size-1) {
            //碰到组的最后一个Child，先推出
            return PINNED_HEADER_PUSHED_UP;
        }else if (childPosition == -1 && !isGroupExpanded(groupPosition)) {
            //分组没有展开时始终不显示， 应该GONE
            return PINNED_HEADER_GONE;
        }
        //正常显示状态
        return PINNED_HEADER_VISIBLE;
    }
    

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This repeats the onScroll lookup after each layout, so the header also matches rows that
        // moved without a scroll callback.
        long pos = getExpandableListPosition(getFirstVisiblePosition());  
        //获取组Id
        int groupPosition = ExpandableListView.getPackedPositionGroup(pos);  
        //获取子项Id
        int childPosition = ExpandableListView.getPackedPositionChild(pos);
        if (groupPosition<0) {
            return;
        }
        if (mAdapter != null) {
            int state = getDumyGroupViewState(groupPosition, childPosition);
            // On a state change the header is reset to the top first, so an upward offset from the
            // pushed-up state does not carry over. mOldState starts at -1, so the first layout
            // always resets.
            if (mDumyGroupView != null && state != mOldState) {
                mOldState = state;
                mDumyGroupView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            }
            configureDumyGroupView(groupPosition, childPosition);
        }
      
    }
    
    
    

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //高度由View计算得出
        if (mDumyGroupView != null) {
            // The header is not a list row, so it is measured here with the list's own specs. Its
            // measured size is then used for layout and for touch hit tests.
            measureChild(mDumyGroupView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mDumyGroupView.getMeasuredWidth();
            mHeaderViewHeight = mDumyGroupView.getMeasuredHeight();
        }
    }
    
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // When all three counts are zero the list is empty, so there is no position to map to a
        // group.
        if (firstVisibleItem == 0 && visibleItemCount ==0 && totalItemCount ==0) {
            return ;
        }
        
        long pos = getExpandableListPosition(firstVisibleItem);  
        //获取组Id
        int groupPosition = ExpandableListView.getPackedPositionGroup(pos);  
        //获取子项Id
        int childPosition = ExpandableListView.getPackedPositionChild(pos);
        
        configureDumyGroupView(groupPosition, childPosition);
        // When the list shows its first row, the pinned copy is hidden even if
        // configureDumyGroupView has just made it visible.
        if(firstVisibleItem==0){
            mHeaderVisible=false;
        }
        
    }
    
    public void setDumyGroupView(View view) {
        mDumyGroupView = view;
        if (mDumyGroupView!=null) {
            // The header stays GONE because dispatchDraw paints it directly with drawChild. Fading
            // edges are switched off as well.
            mDumyGroupView.setVisibility(View.GONE);
            this.setFadingEdgeLength(0);
        }
        requestLayout();
    }
    
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws ClassCastException unless the adapter also implements
        // PinnedHeaderExpandableListViewAdapter. A null adapter leaves mAdapter null, which keeps
        // the header hidden.
        mAdapter = (PinnedHeaderExpandableListViewAdapter) adapter; 
    }
    
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            // The header is drawn after the rows, so it lies on top of them.
            drawChild(canvas, mDumyGroupView, getDrawingTime());
        }else if(mDumyGroupView!=null) {
            mDumyGroupView.setVisibility(View.GONE);
        }
    }
   
    
    /**
     * 设置DumyGroupView的点击事件， 由于被DumyGroupView屏蔽，需要实现该监听事件
     * @param lisenter
     */
    public void setOnDumyGroupViewClickLisenter(android.view.View.OnClickListener lisenter) {
        mDumyGroupViewClickLisenter = lisenter;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderVisible) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // A down event inside the header's area is consumed and not passed to the list, so
                // the row underneath never receives it. The coordinates are kept for the up event.
                if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();
                float deltaX = Math.abs(upX - mDownX);
                float deltaY = Math.abs(upY - mDownY);
                // A tap is an up event inside the header area that moved no more than FINGER_WIDTH
                // on either axis. Example: with a slop of 16, a 10 pixel drift still counts as a
                // tap, but a 20 pixel drag does not.
                if (upX <= mHeaderViewWidth && upY <= mHeaderViewHeight && deltaX <= FINGER_WIDTH && deltaY <= FINGER_WIDTH) {
                    long pos = getExpandableListPosition(getFirstVisiblePosition());  
                    //获取组Id
                    int groupPosition = ExpandableListView.getPackedPositionGroup(pos);  
                    // Collapses the pinned group and selects it, which brings the list back to
                    // that group's row, then passes the header view to the click listener.
                    collapseGroup(groupPosition);
                    setSelectedGroup(groupPosition);
                    if (mDumyGroupViewClickLisenter != null) {
                        mDumyGroupViewClickLisenter.onClick(mDumyGroupView);
                    }
                    return true;
                }    
            }
        }
        // An event with no pointer is rejected before the list sees it.
        if(ev.getPointerCount()<1)return false;
        // An ArrayIndexOutOfBoundsException from the list's own handling is printed, and the event
        // is then reported as consumed.
        try{
            return super.onTouchEvent(ev);
        }catch(ArrayIndexOutOfBoundsException e){
           e.printStackTrace();
        }
        
        return true;
    }
    
    public void setForceHideDumyGroupItem(boolean forceHideDumyGroupItem){
        this.mForceHideDumyGroupItem=forceHideDumyGroupItem;
    }

   
}
