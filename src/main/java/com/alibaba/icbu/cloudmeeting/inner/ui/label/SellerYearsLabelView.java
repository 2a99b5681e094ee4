/*
 * Shows a seller years text followed by a suffix icon. Every constructor inflates the layout and
 * keeps both child views in fields for init to fill. The highlight flag picks the dark or light
 * suffix drawable, and when it is set it also gives the text a darker color.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.label;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class SellerYearsLabelView extends FrameLayout {
	private TextView tvSellerYears;
	private ImageView yrsSuffix;

	public SellerYearsLabelView(Context context) {
		super(context);
		initView();
	}

	public SellerYearsLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SellerYearsLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_seller_years_label, this);
		yrsSuffix = findViewById(R.id.iv_seller_years_suffix);
		tvSellerYears = findViewById(R.id.tv_seller_years);
	}

	public void init(String trading, boolean isHight) {
		if (tvSellerYears != null) {
			tvSellerYears.setText(trading);
			if (isHight) {
				tvSellerYears.setTextColor(Color.parseColor("#53647A"));
			}
		}

		// Each child is null-checked separately, so a layout missing one id still lets the other
		// update. The suffix drawable is set on every call, while the text color changes only when
		// highlighted.
		View suffixView = yrsSuffix;
		if (suffixView != null) {
			suffixView.setBackgroundResource(isHight ? R.drawable.ic_privetec_seller_years_suffix_dark : R.drawable.ic_privetec_seller_years_suffix_light);
		}
	}
}
