/*
 * Shows a seller country as a flag image plus a text. The constructors only create the empty
 * frame, and init inflates the layout, loads the flag URI and sets the text. Highlighting changes
 * only the text color.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.label;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class SellerCountryLabelView extends FrameLayout {
	public SellerCountryLabelView(@NonNull Context context) {
		super(context);
	}

	public SellerCountryLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SellerCountryLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * inflate with this as root returns this view, so the lookups on countryLayout search the
	 * whole label. The layout must hold both ids for the calls below to work.
	 */
	public void init(String country, String flagUri, boolean isHighLight) {
		View countryLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_seller_country_label, this);
		LoadableImageView countryIcon = countryLayout.findViewById(R.id.liv_country_icon);
		countryIcon.load(flagUri);
		TextView tvCountryCode = countryLayout.findViewById(R.id.tv_country_code);
		tvCountryCode.setText(country);
		if (isHighLight) {
			LinearLayout linerLayout = findViewById(R.id.ll_seller_country_container);
			tvCountryCode.setTextColor(Color.parseColor("#53647A"));
		}
	}
}
