/*
 * Row of page-indicator dots for a ViewScroller. bindScroller takes the page count from the
 * scroller's children, draws the dots, and hands the scroller a PageControlScrollCallback for page
 * changes. updateIndicator rebuilds every dot on each call and marks the one at currentIndex as
 * selected.
 */
package com.alibaba.icbu.openatm.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.hermes.im.view.ViewScroller;
import com.alibaba.icbu.openatm.DimenRes;
import com.alibaba.icbu.openatm.DrawableRes;

public class PageControlView extends LinearLayout {
	
	private Context context;
	
	private int pageCount;
	
	ScrollToScreenCallback scrollCallback;
	
	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attachContext(context);
	}
	
	/**
	 * An index outside 0 to pageCount-1 leaves every dot unselected, and a count of 0 leaves the
	 * row empty. Every dot but the last gets right padding as spacing.
	 */
	public void updateIndicator(int currentIndex) {
		removeAllViews();
		for(int i = 0; i < pageCount; ++i) {
			ImageView image = new ImageView(context);
			if(currentIndex == i) {
				image.setImageResource(DrawableRes.selected);
			} else {
				image.setImageResource(DrawableRes.unselected);
			}
			if(i < pageCount - 1) {
				image.setPadding(0, 0, context.getResources().getDimensionPixelSize(DimenRes.common_unit_margin), 0);
			}
			addView(image);
		}
	}
	
	/**
	 * pageCount is fixed here; children added to the scroller later are not counted until
	 * bindScroller runs again.
	 */
	public void bindScroller(ViewScroller scroller) {
		pageCount = scroller.getChildCount();
		updateIndicator(scroller.getCurrentScreenIndex());
		
		scroller.setScrollToScreenCallback(new PageControlScrollCallback(this));
	}
	
	public void setScrollToScreenCallback(ScrollToScreenCallback scrollCallback) {
		this.scrollCallback = scrollCallback;
	}
	
	private void attachContext(Context context){
		this.context = context;
	}
}
