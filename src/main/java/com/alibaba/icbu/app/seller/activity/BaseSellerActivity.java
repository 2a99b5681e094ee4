package com.alibaba.icbu.app.seller.activity;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

/**
 * Seller pages use B2_8, the same color the loading spinner gets in seller style.
 */
public class BaseSellerActivity extends ActivityParentSecondary {
    @Override
    public int getThemeColor() {
        return ContextCompat.getColor(this, R.color.color_standard_B2_8);
    }
}
