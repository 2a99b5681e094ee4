package com.alibaba.icbu.app.seller.activity;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

/**
 * Seller pages use B2_8, the same color the loading spinner gets in seller style.
 */
public class BaseSellerActivity extends ActivityParentSecondary {

    /** The spm-url this page was opened with (the intent's "spm-url" extra), or null. */
    protected String mSpmUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before the base class starts, which may already ask for the page's track info.
        Intent intent = getIntent();
        mSpmUrl = intent == null ? null : intent.getStringExtra("spm-url");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getThemeColor() {
        return ContextCompat.getColor(this, R.color.color_standard_B2_8);
    }
}
