/*
 * Keeps the current group's header pinned over the top of an expandable list by drawing a view set
 * by the caller after the list's own children. On each layout and scroll, the first visible
 * position is unpacked into group and child indexes and getHeaderState classifies it.
 * updateDummyView then configures the dummy through the ExpandableGroupAdapter and places it,
 * sliding it up and fading it as a group's last child leaves the top. A tap inside the pinned area
 * collapses and selects the group, then calls the click listener. setAdapter casts its argument,
 * so the adapter must be an ExpandableGroupAdapter.
 */
package com.alibaba.icbu.openatm.activity.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alibaba.icbu.openatm.AtmLog;

public class PinnedHeaderExpandListView extends LoadMoreExpandListView {
	
	private ExpandableGroupAdapter expandAdapter;
	
	private View dummyGroupView;
	
	/**
	 * Set in onMeasure; together with dummyWidth it is also the hit area for touches on the pinned
	 * view.
	 */
	private int dummyHeight;
	
	private int dummyWidth;
	
	private boolean dummyVisible = false;
	
	private OnClickListener dummyClickListener;
	
	private float downY;
	
	private float downX;
	
	/**
	 * When true, updateDummyView always ends with the dummy hidden, whatever the header state.
	 */
	private boolean forceHideDummy = false;
	
	/**
	 * Holds the last value from getHeaderState in onLayout, -1 before the first; each change
	 * re-lays the dummy at the top.
	 */
	private int lastGroupPosition = -1;
	
	public PinnedHeaderExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnScrollListener(this);
	}
	
	/**
	 * State 1 shows the dummy opaque at the top. State 2 slides it up by however far the first
	 * row's bottom is above the dummy's height, and fades it to match. With a height of 60 and a
	 * bottom of 45: y = -15 and alpha = 255 * 45 / 60 = 191.
	 */
	public void updateDummyView(int groupPosition, int childPosition){
		if((dummyGroupView != null) && (expandAdapter != null) && groupPosition >= 0){
			switch (getHeaderState(groupPosition, childPosition)) {
				case 0:
					dummyVisible = false;
					break;
				case 1:
					expandAdapter.configureHeader(dummyGroupView, groupPosition, childPosition, 255);
					dummyGroupView.layout(0, 0, dummyWidth, dummyHeight);
					dummyGroupView.requestLayout();
					dummyGroupView.invalidate();
					dummyVisible = true;
					break;
				case 2:
					View firstView = getChildAt(0);
					// With no child laid out yet, state 2 leaves dummyVisible as it was.
					if(firstView != null){
						int bottom = firstView.getBottom();
						int height = dummyGroupView.getHeight();
						int y;
						int alpha;
						if(bottom < height && height > 0){
							y = bottom - height;
							alpha = (255 * (height + y)) / height;
						} else{
							y = 0;
							alpha = 255;
						}
						expandAdapter.configureHeader(dummyGroupView, groupPosition, childPosition, alpha);
						if(dummyGroupView.getTop() != y){
							dummyGroupView.layout(0, y, dummyWidth, dummyHeight + y);
						}
						dummyVisible = true;
					}
					break;
				default:
					break;
			}
			
			if(forceHideDummy){
				dummyVisible = false;
			}
		}
	}
	
	/**
	 * itemPos is -1 for a group row. The result is 0 (hide) for a group with no children or a
	 * collapsed group row, and 2 when the row is the group's last child, where the next group
	 * pushes the dummy up. Any other case gives 1.
	 */
	public int getHeaderState(int pos, int itemPos){
		int state = 0;
		if(expandAdapter != null){
			int childrenNum = expandAdapter.getChildrenCount(pos);
			if(childrenNum > 0){
				if(itemPos == childrenNum-1){
					state = 2;
				} else if(itemPos != -1 || isGroupExpanded(pos)){
					state = 1;
				}
			}
		}
		return state;
	}
	
	/**
	 * The dummy is drawn over the children after they are drawn; while hidden it is set GONE.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(dummyVisible){
			drawChild(canvas, dummyGroupView, getDrawingTime());
		} else if(dummyGroupView != null) {
			dummyGroupView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Same unpacking as onScroll, so the pinned view stays right after layouts that no scroll
		// event reports.
		long expandablePosition = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = ExpandableListView.getPackedPositionGroup(expandablePosition);
		int itemPosition = ExpandableListView.getPackedPositionChild(expandablePosition);
		if ((groupPosition >= 0) && (expandAdapter != null)) {
			int headerState = getHeaderState(groupPosition, itemPosition);
			if ((dummyGroupView != null) && (headerState != lastGroupPosition)) {
				lastGroupPosition = headerState;
				dummyGroupView.layout(0, 0, dummyWidth, dummyHeight);
			}
			updateDummyView(groupPosition, itemPosition);
		}
	}

	/**
	 * The dummy is measured with the list's own specs, after the list itself.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (dummyGroupView != null) {
			measureChild(dummyGroupView, widthMeasureSpec, heightMeasureSpec);
			dummyWidth = dummyGroupView.getMeasuredWidth();
			dummyHeight = dummyGroupView.getMeasuredHeight();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// An all-zero callback, as from an empty list, is ignored.
		if((firstVisibleItem == 0) && (visibleItemCount == 0) && (totalItemCount == 0)){
			return;
		}
		long expandablePosition = getExpandableListPosition(firstVisibleItem);
		int groupPosition = ExpandableListView.getPackedPositionGroup(expandablePosition);
		int itemPosition = ExpandableListView.getPackedPositionChild(expandablePosition);
		updateDummyView(groupPosition, itemPosition);
		// Hidden whenever position 0 is first visible, overriding what updateDummyView just set.
		if(firstVisibleItem == 0){
			dummyVisible = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While pinned, a down inside the dummy's bounds is consumed so the list beneath it
		// neither scrolls nor presses a row. downX and downY are recorded only in that case.
		if(dummyVisible){
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:{
					downX = event.getX();
					downY = event.getY();
					if((downX <= dummyWidth) && (downY <= dummyHeight)){
						return true;
					}
					break;
				}
				case MotionEvent.ACTION_UP:{
					float upX = event.getX();
					float upY = event.getY();
					float offsetX = Math.abs(upX - downX);
					float offsetY = Math.abs(upY - downY);
					// An up counts as a tap only inside the bounds and within 20 px of the down on
					// each axis.
					if((upX <= dummyWidth) && (upY <= dummyHeight) && (offsetX <= 20) && (offsetY <= 20)){
						long expandablePosition = getExpandableListPosition(getFirstVisiblePosition());
						int groupPosition = ExpandableListView.getPackedPositionGroup(expandablePosition);
						collapseGroup(groupPosition);
						setSelectedGroup(groupPosition);
						if(dummyClickListener != null){
							dummyClickListener.onClick(dummyGroupView);
						}
						return true;
					}
					break;
				}
				default:
					break;
			}
		}
		
		// Events with no pointers are reported unhandled without reaching the list.
		if(event.getPointerCount() < 1) {
			return false;
		}
		
		boolean callSuper = true;
		// An ArrayIndexOutOfBoundsException from the base handling is logged, and the event then
		// counts as handled.
		try {
			callSuper = super.onTouchEvent(event);
		} catch(ArrayIndexOutOfBoundsException e) {
			AtmLog.e("setting", "ArrayIndexOutOfBoundsException");
		}
		return callSuper;
	}
	
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		expandAdapter = (ExpandableGroupAdapter) adapter;
	}

	/**
	 * Hides the dummy until a layout or scroll pass shows it, turns off fading edges, and requests
	 * layout so that onMeasure sizes it.
	 */
	public void setDumyGroupView(View dummyView) {
		this.dummyGroupView = dummyView;
		if(this.dummyGroupView != null){
			this.dummyGroupView.setVisibility(View.GONE);
			this.setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public void setForceHideDumyGroupItem(boolean hide){
		this.forceHideDummy = hide;
	}
	
	public void setOnDumyGroupViewClickLisenter(OnClickListener onClickListener) {
		this.dummyClickListener = onClickListener;
	}
}
