package com.alibaba.android.intl.hybrid.interfaces;

import android.content.Intent;

/**
 * Gets the intent the PayPal container is opened with when the user returns from PayPal.
 */
public interface IPayPalCallback {

    void callback(Intent hostIntent);
}
