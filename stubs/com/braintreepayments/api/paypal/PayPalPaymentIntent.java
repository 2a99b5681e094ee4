// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

public class PayPalPaymentIntent {
    public static final PayPalPaymentIntent SALE = null;

    public static PayPalPaymentIntent fromString(String arg0) {
        return new PayPalPaymentIntent();
    }
}
