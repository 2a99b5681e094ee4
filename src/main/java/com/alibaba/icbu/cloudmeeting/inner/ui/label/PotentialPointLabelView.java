/*
 * Shows one potential-point text label. The constructors leave the frame empty, and init inflates
 * the layout and fills the text.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class PotentialPointLabelView extends FrameLayout {

	public PotentialPointLabelView(Context context) {
		super(context);
	}

	/**
	 * Must be called before the text view can be found, because no constructor inflates the
	 * layout.
	 */
	public void init(String potentialPoint) {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_buyer_potential_points_label, this);
		TextView potentialPointTv = this.findViewById(R.id.tv_potential_points);
		potentialPointTv.setText(potentialPoint);
	}

	public PotentialPointLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PotentialPointLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
