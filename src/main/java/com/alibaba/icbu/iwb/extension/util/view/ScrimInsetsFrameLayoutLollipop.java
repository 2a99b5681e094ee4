/*
 * Does the same inset capture as the base class through onApplyWindowInsets: from API 20 on, it
 * records the left, top and right system-window insets into mInsets and passes the parent insets
 * that keep only the bottom value. The method is final, so subclasses cannot change this handling.
 */
package com.alibaba.icbu.iwb.extension.util.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScrimInsetsFrameLayoutLollipop extends ScrimInsetsFrameLayoutBase {

	public ScrimInsetsFrameLayoutLollipop(Context context) {
		super(context);
	}

	public ScrimInsetsFrameLayoutLollipop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrimInsetsFrameLayoutLollipop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrimInsetsFrameLayoutLollipop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
		//fixed crash for api19
		if (Build.VERSION.SDK_INT >= 20) {
			mInsets[0] = insets.getSystemWindowInsetLeft();
			mInsets[1] = insets.getSystemWindowInsetTop();
			mInsets[2] = insets.getSystemWindowInsetRight();
			// replaceSystemWindowInsets returns a new object; e.g. insets of (0, 63, 0, 126)
			// become (0, 0, 0, 126).
			insets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
			// The parent sees only the bottom inset, and its result is what this method returns.
			insets = super.onApplyWindowInsets(insets);
		}
		// Below API 20 the incoming insets are returned unchanged, super is not called and mInsets
		// is not updated.
		return insets;
	}
}
