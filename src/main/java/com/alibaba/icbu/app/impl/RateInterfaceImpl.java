/*
 * Provides a RateInterface that keeps no currency state. Init and listener registration do
 * nothing.
 */
package com.alibaba.icbu.app.impl;

import android.app.Application;
import android.content.Context;

import com.alibaba.intl.android.rate.base.RateChangedListener;
import com.alibaba.intl.android.rate.base.RateInterface;

public class RateInterfaceImpl extends RateInterface {

    @Override
    public void init(Application application) {

    }

    @Override
    public String getSelectCurrencySettings(Context context) {
        // The synchronous getter returns an empty string, but the async one returns null. Callers
        // need to handle both values.
        return "";
    }

    @Override
    public String getSelectCurrencySettingsAsync(Context context) {
        return null;
    }

    @Override
    public void registerListener(RateChangedListener rateChangedListener) {

    }

    @Override
    public void unregisterListener(RateChangedListener rateChangedListener) {

    }
}
