package com.alibaba.intl.android.rate.base;

/**
 * Told when the user's currency changes; gets the new currency code.
 */
public interface RateChangedListener {

    void onRateChanged(String currency);
}
