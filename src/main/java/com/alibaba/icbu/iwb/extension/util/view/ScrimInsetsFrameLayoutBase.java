/*
 * Provides a FrameLayout that, from KitKat on, stores the left, top and right system-window insets
 * in mInsets and zeroes them before the default fitSystemWindows runs, so that only the bottom
 * inset reaches it. Subclasses put their setup in init, which every constructor calls.
 */
package com.alibaba.icbu.iwb.extension.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrimInsetsFrameLayoutBase extends FrameLayout {
	/**
	 * Slots are left, top and right; slot 3 is never written here and stays 0.
	 */
	protected int[] mInsets = new int[4];

	public ScrimInsetsFrameLayoutBase(Context context) {
		super(context);
		init();
	}

	public ScrimInsetsFrameLayoutBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrimInsetsFrameLayoutBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ScrimInsetsFrameLayoutBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Called from the superclass constructor path, so in a subclass it runs before that subclass's
	 * own field initializers.
	 */
	protected void init() {

	}

	/**
	 * Returns the live array, so callers see later inset updates.
	 */
	public final int[] getInsets() {
		return mInsets;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected final boolean fitSystemWindows(Rect insets) {
		// Below KitKat the rect is passed on unchanged and mInsets keeps its earlier values.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mInsets[0] = insets.left;
			mInsets[1] = insets.top;
			mInsets[2] = insets.right;
			insets.left = insets.top = insets.right = 0;
		}

		return super.fitSystemWindows(insets);
	}
}
