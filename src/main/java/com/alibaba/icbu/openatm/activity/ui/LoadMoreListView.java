/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both added in initViews
 * as rows that cannot be selected. onTouchEvent grows the header while the user drags down at the
 * top of the list. On release it either starts a refresh, when the header is taller than
 * pullRefreshDistance, or a load-more, when the last row is visible and loading is enabled. It
 * then animates the header or footer back through one shared Scroller, which computeScroll steps
 * frame by frame. The view is its own scroll listener, so it tracks the row count and forwards
 * each event to the client listener.
 */
package com.alibaba.icbu.openatm.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.StringIds;

import java.util.Date;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener{
	
	/**
	 * -1 means no touch is being tracked; onTouchEvent then takes the current raw Y as the start
	 * point, so a move that arrives without a down still has a baseline.
	 */
	private float lastTouchY = -1;
	
	/**
	 * Sum of the absolute vertical movement since the last down, in pixels; a closed header opens
	 * only once this exceeds 4.
	 */
	private float dragDistance = 0;
	
	/**
	 * Shared by resetHeader and resetFooter; scrollTarget tells computeScroll which of the two its
	 * values drive.
	 */
	private Scroller scroller;
	
	/**
	 * Client listener, kept here because setOnScrollListener is overridden and the base class slot
	 * holds this view.
	 */
	private OnScrollListener scrollListener;
	
	private OnRefreshListener2 refreshListener;
	
	private OnLoadMoreListener2 loadMoreListener;
	
	private OnSizeChangedListener sizeChangedListener;
	
	private boolean pullRefreshEnabled = true;
	
	private boolean pullLoadEnabled;
	
	/**
	 * True from the start of a refresh until refreshComplete; it blocks a second refresh and keeps
	 * resetHeader from closing the header below pullRefreshDistance.
	 */
	private boolean refreshing = false;
	
	/**
	 * Set while a load-more runs; new rows or setPullLoadEnable end it.
	 */
	private boolean loadingMore = false;
	
	private LoadMoreListViewHeader headerView;
	
	private LinearLayout footerContent;
	
	private LoadMoreListViewFooter footerView;
	
	private TextView headerLastUpdated;
	
	RelativeLayout headerContent;
	
	/**
	 * Header height in pixels above which a release starts a refresh, and to which a refreshing
	 * header settles.
	 */
	int pullRefreshDistance;
	
	/**
	 * 0 makes computeScroll animate the header height; any other value animates the footer bottom
	 * margin.
	 */
	private int scrollTarget;
	
	/**
	 * Row count from the last onScroll callback, as AbsListView reports it; compared with the last
	 * visible position to tell when the bottom is reached.
	 */
	private int totalItemCount;
	
	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public LoadMoreListView(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(lastTouchY == -1){
			lastTouchY = ev.getRawY();
			dragDistance = 0;
		}
		
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:{
			lastTouchY = ev.getRawY();
			dragDistance = 0;
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			// Positive means the finger moved down since the previous event.
			float moveDistance = ev.getRawY() - lastTouchY;
			lastTouchY = ev.getRawY();
			dragDistance += Math.abs(moveDistance);
			// Pulls only at the top of the list and on a downward move, once the header is open or
			// the drag has passed 4 px. An 18 px move grows the header by 10 px, since pullHeader
			// gets the move divided by 1.8.
			if(getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0  || dragDistance > 4) && moveDistance > 0){
				pullHeader(moveDistance / 1.8f);
				notifyScrollCallback();
                // The event is turned into a cancel before ListView sees it, so the list neither
                // scrolls nor presses a row while the header absorbs the drag.
                ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			} else if(getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || moveDistance < 0) && pullLoadEnabled){

			}
			break;
		}
		// Every action other than down and move ends the gesture: tracking resets, and the list
		// position at release decides between refresh and load-more.
		default:{
			lastTouchY = -1;
			dragDistance = 0;
			if(getFirstVisiblePosition() == 0){
				// A refresh starts only when enabled, when the header is past the threshold, and
				// when none is running.
				if(pullRefreshEnabled && headerView.getVisiableHeight() > pullRefreshDistance && !refreshing){
					refreshing = true;
					headerView.setState(LoadMoreListViewHeader.STATE_REFRESHING);
					if(refreshListener != null){
						refreshListener.onRefresh();
					}
				}
				// Runs whether or not a refresh started: the header closes to 0, or settles at
				// pullRefreshDistance while refreshing.
				resetHeader();
			} else if(getLastVisiblePosition() == totalItemCount - 1){
				// startLoadMore itself ignores repeat releases while a load is running.
				if(pullLoadEnabled){
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		}
		// ListView's own handling runs inside a try; an ArrayIndexOutOfBoundsException is printed
		// and the event is reported as unhandled.
		boolean reVal = false;
		try {
			reVal = super.onTouchEvent(ev);
		} catch(ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return reVal;
	}
	
	/**
	 * Takes a BaseAdapter, so it overloads ListView.setAdapter(ListAdapter) rather than overriding
	 * it; the last-updated text resets on each call.
	 */
	public void setAdapter(BaseAdapter adapter) {
		headerLastUpdated.setText(StringIds.load_more_list_no_update);
		adapter.notifyDataSetChanged();
		super.setAdapter(adapter);
	}
	
	public void setOnLoadMoreListener(OnLoadMoreListener2 loadMoreListener){
		this.loadMoreListener = loadMoreListener;
	}
	
	public void setOnRefreshListener(OnRefreshListener2 refreshListener){
		this.refreshListener = refreshListener;
	}

	/**
	 * The base class keeps this view as its listener, so onScroll can still track the row count;
	 * the client gets every callback forwarded.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}
	
	public void setOnSizeChangedListener(OnSizeChangedListener l) {
		this.sizeChangedListener = l;
	}

	/**
	 * Also clears loadingMore, so a caller can re-arm loading after a load that added no rows.
	 * Disabling hides the footer content and drops its click handler.
	 */
	public void setPullLoadEnable(boolean enabled){
		this.pullLoadEnabled = enabled;
		this.loadingMore = false;
		if(!pullLoadEnabled){
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		} else {
			footerContent.setVisibility(View.VISIBLE);
			footerView.setState(LoadMoreListViewFooter.STATUS_NORMAL);
			footerView.setOnClickListener(new FooterClickListener2(this));
		}
	}
	
	public void setPullRefreshEnable(boolean enabled){
		this.pullRefreshEnabled = enabled;
		if(!pullRefreshEnabled){
			// INVISIBLE still takes layout space, unlike GONE.
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}
	
	public void refreshComplete(){
		String updateDate = getResources().getString(StringIds.load_more_list_recent_update);
		// Stamps the current local time even when no refresh is running, but closes the header
		// only if one was.
		headerLastUpdated.setText(updateDate + new Date().toLocaleString());
		if(refreshing){
			refreshing = false;
			resetHeader();
		}
	}
	
	/**
	 * Jumps to the last row first, so the footer's loading state is on screen when the listener
	 * runs. Does nothing while a load-more is still running.
	 */
	final void startLoadMore(){
		if(loadingMore){
			return;
		}
		loadingMore = true;
		setSelection(totalItemCount - 1);
		footerView.setVisibility(View.VISIBLE);
		footerView.setState(LoadMoreListViewFooter.STATUS_LOADING);
		if(loadMoreListener != null){
			loadMoreListener.onLoadMore();
		}
	}
	
	/**
	 * Same state change and listener call as a release past the threshold, for refreshes started
	 * from code.
	 */
	public void startRefresh(){
		if(!refreshing){
			refreshing = true;
			headerView.setState(LoadMoreListViewHeader.STATE_REFRESHING);
			if(refreshListener != null){
				refreshListener.onRefresh();
			}
			// Opens the header to pullRefreshDistance. resetHeader never moves a refreshing header
			// at or below that height.
			headerView.setVisiableHeight(pullRefreshDistance);
			invalidate();
		}
	}
	
	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its current Y and asks for another frame;
		// once it finishes, nothing here changes.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollCallback();
		}
		super.computeScroll();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Any change in count clears loadingMore, including a shrink.
		if(totalItemCount != this.totalItemCount){
			loadingMore = false;
		}
		this.totalItemCount = totalItemCount;
		if(scrollListener != null){
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollListener != null){
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	private void initViews(Context context){
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Calls super because the overridden setter would store this view as the client listener
        // instead.
        super.setOnScrollListener(this);

        headerView = new LoadMoreListViewHeader(context);
        headerContent = (RelativeLayout) headerView.findViewById(IdRes.head_contentLayout);
        headerLastUpdated = (TextView) headerView.findViewById(IdRes.head_lastUpdatedTextView);
        footerView = new LoadMoreListViewFooter(context);
		footerContent = (LinearLayout) footerView.findViewById(IdRes.view_pull_footer_content);
        // Added before any adapter is set, with isSelectable false; the footer then stays GONE
        // until startLoadMore shows it.
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);

        footerView.setVisibility(View.GONE);

        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener2(this));
	}
	
	/**
	 * Animates the header over 400 ms, to 0 or, while refreshing, to pullRefreshDistance. With a
	 * refresh running, a height of 150 and a threshold of 100, it scrolls from 150 by -50. A
	 * refreshing header at 80 is left as it is.
	 */
	private void resetHeader(){
		int height = headerView.getVisiableHeight();
		int finalHeight = 0;
		if(height == 0 || (refreshing && height <= pullRefreshDistance)){
			return;
		}
		if(refreshing && height > pullRefreshDistance){
			finalHeight = pullRefreshDistance;
		}
		scrollTarget = 0;
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}
	
	/**
	 * Only a positive bottom margin is animated, from that margin back to 0.
	 */
	private void resetFooter(){
		int bottomMarin = footerView.getBottomMargin();
		if(bottomMarin > 0){
			scrollTarget = 1;
			scroller.startScroll(0, bottomMarin, 0, -bottomMarin, 400);
			footerView.setPadding(0, 0, 0, 15);
			invalidate();
		}
	}
	
	/**
	 * Only listeners that also implement OnScrollCallback hear about header pulls and animation
	 * frames, since these do not move the list itself.
	 */
	private void notifyScrollCallback() {
		if(scrollListener instanceof OnScrollCallback) {
			((OnScrollCallback)scrollListener).onScrollChanged(this);
		}
	}
	
	/**
	 * The cast truncates the distance, so a 1.5 px finger move (0.83) adds nothing. The arrow
	 * state flips around pullRefreshDistance only while no refresh runs, and setSelection(0) keeps
	 * the header row at the top as it grows.
	 */
	private void pullHeader(float distance){
		headerView.setVisiableHeight((int) distance + headerView.getVisiableHeight());

		if(pullRefreshEnabled && !refreshing){
			if(headerView.getVisiableHeight() > pullRefreshDistance){
				headerView.setState(LoadMoreListViewHeader.STATE_READY);
			} else{
				headerView.setState(LoadMoreListViewHeader.STATE_NORMAL);
			}
		}
		
		setSelection(0);
	}
}
