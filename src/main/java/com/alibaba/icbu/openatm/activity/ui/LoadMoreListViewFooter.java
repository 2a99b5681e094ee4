/*
 * Footer row of LoadMoreListView: a LinearLayout that inflates one layout and exposes two things.
 * One is the content view's bottom margin, which the list animates; the other is a state switch
 * that sets the hint text and progress bar. setState first makes the content visible and hides the
 * progress bar, so each state starts from that base.
 */
package com.alibaba.icbu.openatm.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;

public class LoadMoreListViewFooter extends LinearLayout {
	
	public final static int STATUS_NORMAL = 0;
	
	public final static int STATUS_READY = 1;
	
	public final static int STATUS_LOADING = 2;
	
	public final static int STATUS_NOMOREDATA = 3;
	
	public final static int STATUS_LOADED = 4;
	
	private Context context;
	
	private View contentView;
	
	private View progressBar;
	
	private TextView hintText;
	
	public LoadMoreListViewFooter(Context context) {
		super(context);
		initViews(context);
	}
	
	public LoadMoreListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * Reads the content view's margin through LinearLayout.LayoutParams; params of any other type
	 * would throw ClassCastException.
	 */
	public int getBottomMargin(){
		LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
		return layoutParams.bottomMargin;
	}
	
	/**
	 * Negative heights are ignored rather than clamped, so the margin keeps its old value.
	 */
	public void setBottomMargin(int height){
		if(height >= 0){
			LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
			layoutParams.bottomMargin = height;
			contentView.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * READY, NORMAL and NOMOREDATA make the hint visible; LOADING and LOADED change only its text,
	 * leaving visibility as it was. NOMOREDATA keeps whatever text was last set, and an unknown
	 * state only resets the content and progress visibility.
	 */
	public void setState(int state){
		contentView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		switch(state){
			case STATUS_NORMAL:
				hintText.setVisibility(View.VISIBLE);
				hintText.setText(StringIds.view_pull_footer_hint_normal);
				break;
			case STATUS_READY:
				hintText.setVisibility(View.VISIBLE);
				hintText.setText(StringIds.view_pull_footer_hint_ready);
				break;
			case STATUS_LOADING:
				progressBar.setVisibility(View.VISIBLE);
				hintText.setText(StringIds.view_pull_footer_loading_more);
				break;
			case STATUS_NOMOREDATA:
				hintText.setVisibility(View.VISIBLE);
				break;
			case STATUS_LOADED:
				hintText.setText(StringIds.view_pull_footer_loaded_more);
				break;
		}
	}
	
	private void initViews(Context context){
		this.context = context;
		// Inflated without a parent, then given MATCH_PARENT width and WRAP_CONTENT height once
		// added.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(LayoutRes.view_pull_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		contentView = moreView.findViewById(IdRes.view_pull_footer_content);
		progressBar = moreView.findViewById(IdRes.view_pull_footer_progressbar);
		hintText = (TextView) moreView.findViewById(IdRes.view_pull_footer_hint_textview);
	}

}
