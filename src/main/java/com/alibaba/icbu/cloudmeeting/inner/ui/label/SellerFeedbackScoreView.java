/*
 * Shows a seller feedback score as text, inflating its layout only when init runs. When
 * highlighted, the score's container gets a filled rounded background that is built in code with
 * RoundRectDrawable instead of coming from the layout.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.label;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.ui.drawable.RoundRectDrawable;
import com.alibaba.icbu.cloudmeeting.inner.utils.ViewUtil;

public class SellerFeedbackScoreView extends FrameLayout {
	public SellerFeedbackScoreView(Context context) {
		super(context);
	}

	public SellerFeedbackScoreView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public SellerFeedbackScoreView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
	}

	public void init(String score, boolean isHightLight) {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_seller_feedback_score, this);
		TextView scoreTv = findViewById(R.id.tv_seller_feedback_score);
		scoreTv.setText(score);
		if (isHightLight) {
			LinearLayout linearLayout = findViewById(R.id.ll_seller_feedback_score_container);
			// The 2 dp corner radius is converted to pixels by ViewUtil.dp2Px, so the corners keep
			// the same physical size on screens of different density.
			RoundRectDrawable bg = new RoundRectDrawable(Color.parseColor("#FFF0E6"), ViewUtil.dp2Px(2));
			linearLayout.setBackground(bg);
		}
	}
}
