/*
 * A RelativeLayout whose constructors pass straight to the superclass and whose onDraw only calls
 * the inherited drawing, so it lays out and draws exactly like a plain RelativeLayout.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WavefrontRelativeLayout extends RelativeLayout {

	public WavefrontRelativeLayout(Context context) {
		super(context);
	}

	public WavefrontRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public WavefrontRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
