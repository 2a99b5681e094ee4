/*
 * Hosts the currency converter screen, which is reached through the currencyTool route.
 * initBodyControl creates a CurrencyConverterFragment and adds it to R.id.content under the tag
 * "rateTools".
 */
package com.alibaba.intl.android.rate.activity;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.intl.android.rate.R;
import com.alibaba.intl.android.rate.fragment.CurrencyConverterFragment;

/**
 * 汇率换算 Activity - P2
 */
@RouteScheme(scheme_host = {"currencyTool"})
public class CurrencyConverterActivity extends ActivityParentSecondary {

    CurrencyConverterFragment mFragmentRateTools;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.ma_currency_tool_label);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mFragmentRateTools = new CurrencyConverterFragment();
        replaceFragment();
    }

    protected void replaceFragment() {
        // Skips the transaction if initBodyControl has not yet created the fragment.
        if (mFragmentRateTools != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Any fragment already held under this tag, such as one the fragment manager restored,
            // is removed first so only one converter stays in the container.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("rateTools");
            if (fragment != null) {
                transaction.remove(fragment);
            }
            transaction.add(R.id.content, mFragmentRateTools, "rateTools").commit();
        }
    }
}
