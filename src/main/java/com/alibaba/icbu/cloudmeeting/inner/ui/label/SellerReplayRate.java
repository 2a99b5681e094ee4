/*
 * Shows a seller replay rate text with an arrow icon. init inflates the layout, sets the text and
 * picks one of two arrow drawables. When highlighted, the arrow uses its dark variant and the text
 * turns black. Otherwise the light arrow is used and the text keeps the layout's color.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.label;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class SellerReplayRate extends FrameLayout {
	public SellerReplayRate(Context context) {
		super(context);
	}

	public SellerReplayRate(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public SellerReplayRate(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
	}

	public void init(String replayRate, boolean isHightLight) {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_seller_replay_rate_label, this);
		TextView replayRateTv = this.findViewById(R.id.tv_seller_replay_rate);
		replayRateTv.setText(replayRate);
		ImageView replayRateArrow = this.findViewById(R.id.iv_seller_replay_rate_arrow);
		// The arrow is set as the background, not the image source, so it is scaled to the bounds
		// the layout gives the view.
		replayRateArrow.setBackgroundResource(isHightLight ? R.drawable.ic_privetec_seller_replay_rate_dark : R.drawable.ic_privetec_seller_replay_rate_light);

		if (isHightLight) {
			replayRateTv.setTextColor(Color.parseColor("#000000"));
		}
	}
}
