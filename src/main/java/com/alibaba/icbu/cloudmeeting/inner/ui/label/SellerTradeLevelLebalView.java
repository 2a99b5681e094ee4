/*
 * Draws a trade level as a row of icons in this LinearLayout: one full icon for each whole level,
 * then one narrower icon for any fraction. init removes all children first, so each call rebuilds
 * the row from scratch.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.label;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.utils.ViewUtil;

public class SellerTradeLevelLebalView extends LinearLayout {
	public SellerTradeLevelLebalView(Context context) {
		super(context);
	}

	public SellerTradeLevelLebalView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public SellerTradeLevelLebalView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
	}

	/**
	 * Negative levels are clamped to 0, which gives an empty row. For example, 2.5 gives fullLevel
	 * 2 and deltaLevel 0.5, so the row gets two 14 dp icons and then one 7 dp icon.
	 */
	public void init(float tradeLevel) {
		if (tradeLevel < 0) {
			tradeLevel = 0;
		}
		this.removeAllViews();
		int fullLevel = (int) tradeLevel;
		float deltaLevel = tradeLevel - fullLevel;
		for (int i = 0; i < fullLevel; i++) {
			addLevelView(1);
		}

		if (deltaLevel > 0) {
			addLevelView(deltaLevel);

		}
	}

	private void addLevelView(float f) {
		ImageView levelIv = new ImageView(getContext());
		if (f < 1) {
			levelIv.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			levelIv.setImageMatrix(matrix);
		}

		levelIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_privetec_trade_level));
		// Width is 14 dp times f and height is a fixed 12 dp. With the MATRIX scale type set
		// above, a fractional icon is clipped by its narrower width instead of being squeezed.
		LinearLayout.LayoutParams layoutParams = new LayoutParams(getPxOfDp(14 * f), getPxOfDp(12));
		layoutParams.setMargins(0, getPxOfDp(1), getPxOfDp(1), 0);
		this.addView(levelIv, layoutParams);

		this.requestLayout();
	}

	private int getPxOfDp(float dp) {
		return ViewUtil.dp2Px(dp);
	}
}
