/*
 * Shows a country flag image and a country text as one label. Every constructor inflates the child
 * layout and keeps both child views in fields, so callers only pass data to init afterwards; the
 * highlight flag changes only the text color.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.label;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class BuyerCountryLabelView extends FrameLayout {
	private LoadableImageView countryIcon;
	private TextView tvCountryCode;

	public BuyerCountryLabelView(@NonNull Context context) {
		super(context);
		initView();
	}

	public BuyerCountryLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BuyerCountryLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * Shared by all three constructors, so the child views exist before init runs. If the layout
	 * lacks either id, that field stays null and init skips it.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_buyer_country_label, this);
		countryIcon = findViewById(R.id.liv_country_icon);
		tvCountryCode = findViewById(R.id.tv_country_code);
	}

	public void init(String country, String flagUri, boolean isHighLight) {
		if (countryIcon != null) {
			countryIcon.load(flagUri);
		}
		if (tvCountryCode != null) {
			tvCountryCode.setText(country);
			// A false flag leaves the current text color as is, including a color set by an
			// earlier highlighted call.
			if (isHighLight) {
				tvCountryCode.setTextColor(Color.parseColor("#53647A"));
			}
		}
	}
}
