// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

public interface PayPalPaymentAuthCallback {
    void onPayPalPaymentAuthRequest(PayPalPaymentAuthRequest arg0);
}
