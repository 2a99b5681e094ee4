package android.alibaba.support.hybird.paypal;

import com.braintreepayments.api.paypal.PayPalAccountNonce;

/**
 * Told what a PayPalEngine call came to: the device data it collected, or the account nonce of a
 * PayPal payment with the device data.
 */
public interface PayPalResultCallback {

    void onPayPalGetDeviceDataSuccess(String deviceData);

    void onPayPalGetDeviceDataFailure(Exception e);

    void onPayPalSuccess(PayPalAccountNonce payPalAccountNonce, String deviceData);

    void onPayPalFailure(Exception e);
}
