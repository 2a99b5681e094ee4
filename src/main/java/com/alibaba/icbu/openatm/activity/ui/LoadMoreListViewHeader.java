/*
 * Pull-to-refresh header row: the height of an inflated container is the visible part, and a
 * three-state indicator sits inside it. The list sets that height while the user drags and
 * animates it back afterwards. setState switches between the arrow and the progress bar, and plays
 * a rotation only on moves into or out of the ready state.
 */
package com.alibaba.icbu.openatm.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;

public class LoadMoreListViewHeader extends LinearLayout {
	/**
	 * 正常时的状态
	 */
	public final static int STATE_NORMAL = 0;
	/**
	 * 可以刷新的状态
	 */
	public final static int STATE_READY = 1;
	/**
	 * 正在刷新时的状态
	 */
	public final static int STATE_REFRESHING = 2;
	/**
	 * 上拉箭头转向上的动画
	 */
	private Animation rotateUpAnimation;
	/**
	 * 上拉箭头转向下的动画
	 */
	private Animation rotateDownAnimation;
	/**
	 * 旋转动画的时间
	 */
	private final int ROTATE_ANIM_DURATION = 180;
	
	private int state = STATE_NORMAL;

	private LinearLayout headerContainer;
	
	private ImageView arrowImage;
	
	private ProgressBar progressBar;
	
	private TextView hintText;
	
	public LoadMoreListViewHeader(Context context) {
		super(context);
		initViews(context);
	}
	
	public LoadMoreListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Returns the laid-out height, so a height just set by setVisiableHeight is seen only after
	 * the next layout pass.
	 */
	public int getVisiableHeight(){
		return headerContainer.getHeight();
	}
	
	/**
	 * Calls with the current state do nothing, so the arrow is not re-animated on every move
	 * event. NORMAL to READY rotates the arrow up and READY to NORMAL rotates it back; leaving
	 * REFRESHING clears the animation and shows the arrow again.
	 */
	public void setState(int newState){
		if(newState != state){
			if(newState == STATE_REFRESHING){
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			}
			
			switch(newState){
				case STATE_NORMAL:
					if(state == STATE_READY){
						arrowImage.startAnimation(rotateDownAnimation);
					}
					if(state == STATE_REFRESHING){
						arrowImage.clearAnimation();
					}
					hintText.setText(StringIds.view_pull_header_hint_normal);
					break;
				case STATE_READY:
					if(state != STATE_READY){
						arrowImage.clearAnimation();
						arrowImage.startAnimation(rotateUpAnimation);
						hintText.setText(StringIds.view_pull_header_hint_ready);
					}
					break;
				case STATE_REFRESHING:
					hintText.setText(StringIds.view_pull_header_hint_loading);
					break;
				default:
			}
			state = newState;
		}
	}
	
	/**
	 * Negative heights are clamped to 0, which closes the header.
	 */
	public void setVisiableHeight(int height){
		if(height < 0){
			height = 0;
		}
		LayoutParams layoutParams = (LayoutParams) headerContainer.getLayoutParams();
		layoutParams.height = height;
		headerContainer.setLayoutParams(layoutParams);
	}
	
	/**
	 * The container starts at height 0, so the header stays closed until the list sets a height.
	 */
	private void initViews(Context context){
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		headerContainer = (LinearLayout) LayoutInflater.from(context).inflate(LayoutRes.view_pull_head, null);
		addView(headerContainer, layoutParams);
		setGravity(Gravity.BOTTOM);
		
		// Looked up on this view, which finds them inside the container added above.
		arrowImage = (ImageView) findViewById(IdRes.head_arrowImageView);
		hintText = (TextView) findViewById(IdRes.head_tipsTextView);
		progressBar = (ProgressBar) findViewById(IdRes.head_progressBar);
		
		// Both rotations pivot at the image centre and keep their end angle, so the arrow stays
		// flipped until the reverse rotation or clearAnimation.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(ROTATE_ANIM_DURATION);
		rotateUpAnimation.setFillAfter(true);
		
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(ROTATE_ANIM_DURATION);
		rotateDownAnimation.setFillAfter(true);
	}

}
