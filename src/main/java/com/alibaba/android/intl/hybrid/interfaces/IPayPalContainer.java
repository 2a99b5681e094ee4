package com.alibaba.android.intl.hybrid.interfaces;

import com.braintreepayments.api.paypal.PayPalClient;

/**
 * A page that can run PayPal: it holds the PayPal client and launcher, and the callback that gets
 * the intent the page is opened with when the user returns from PayPal.
 */
public interface IPayPalContainer {

    void setPayPalClient(PayPalClient client);

    PayPalClient getPayPalClient();

    /**
     * The PayPal launcher the page made (a PayPalLauncher), or null.
     */
    Object getPayPalLauncher();

    /**
     * Null removes the callback.
     */
    void setPayPalCallback(IPayPalCallback callback);
}
