/*
 * Touch listener for message content views. It first passes every event to an optional fling
 * detector, then swallows the ACTION_UP that ends a long press, and otherwise lets a TextView
 * handle the event itself. The long-press handler sets isLongClick through setIsLongClick; the
 * flag is cleared on the next ACTION_UP or ACTION_DOWN.
 */
package com.alibaba.mobileim.widget;

import android.content.ActivityNotFoundException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.WxLog;

public class MsgContentOntouchListener implements View.OnTouchListener {

	private FlingGestureDetector rightFlingReturnGestureDetector;

	private boolean isLongClick;

	/**
	 * 长按事件触发时，需要调用该方法强置为true，屏蔽ontouch
	 */
	public void setIsLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}

	public void setRightFlingReturnGestureDetector(
			FlingGestureDetector rightFlingReturnGestureDetector) {
		this.rightFlingReturnGestureDetector = rightFlingReturnGestureDetector;
	}

	private static final String TAG = "MsgContentOntouchListener";

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (rightFlingReturnGestureDetector != null) {
			// The detector sees every event, including ones swallowed below, and its return value
			// is ignored.
			rightFlingReturnGestureDetector.onTouch(view, motionEvent);
		}

		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			if (isLongClick) {
				isLongClick = false;
				return true;
			}
		}
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			isLongClick = false;
		}
		boolean textview = view instanceof TextView;
		if (textview) {
			try {
				// The TextView's own handling can start an activity or hit a permission check.
				// Such failures are logged, and the event still counts as consumed.
				return view.onTouchEvent(motionEvent);
			} catch (ActivityNotFoundException exception) {
				WxLog.w(TAG, exception);
			} catch (SecurityException exception) {
				WxLog.w(TAG, exception);
			}
			return true;
		}
		// Views that are not TextViews report the event as unhandled, so normal touch dispatch
		// continues.
		return false;
	}

}
