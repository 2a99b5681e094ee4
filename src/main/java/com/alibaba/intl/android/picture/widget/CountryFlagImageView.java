/*
 * Image view for country flags that keeps images at their original size and uses one default flag
 * drawable both when a load fails and when no image is set.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.icbu.app.seller.R;

public class CountryFlagImageView extends LoadableImageView {

    public CountryFlagImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CountryFlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryFlagImageView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // super.init() is not called, so only these three settings make up the view's setup.
        useOriginalSize();
        setBrokenImage(R.drawable.bg_country_flag_default);
        setEmptyImage(R.drawable.bg_country_flag_default);
    }
}
