/*
 * Shows the static currency disclaimer from activity_currency_disclaimer under the disclaimer
 * title. The currency settings screen opens it from its underlined footer link.
 */
package com.alibaba.intl.android.rate.activity;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.os.Bundle;

import com.alibaba.intl.android.rate.R;

/**
 * Currency Disclaimer - P3
 */
public class CurrencyDisclaimerActivity extends ActivityParentSecondary {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_currency_disclaimer;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.ma_currency_tool_tip_disclaimer);
    }
}
