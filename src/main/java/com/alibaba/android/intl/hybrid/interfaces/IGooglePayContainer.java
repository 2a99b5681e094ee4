package com.alibaba.android.intl.hybrid.interfaces;

import com.google.android.gms.wallet.PaymentsClient;

/**
 * A page that can run Google Pay: it holds the payments client, the callback that gets the
 * payment's activity result, and whether test data is used.
 */
public interface IGooglePayContainer {

    void setGooglePayClient(PaymentsClient client);

    PaymentsClient getGooglePayClient();

    void removeGooglePayClient();

    void setGooglePaymentCallback(IGooglePaymentCallback googlePaymentCallback);

    IGooglePaymentCallback getGooglePaymentCallback();

    void setIsMockData(boolean isMockData);

    boolean isMockData();
}
