// Stand-in for the outside library com.braintreepayments.api.paypal (not served by a registry): only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

public class PayPalPaymentIntent {
    public static final PayPalPaymentIntent SALE = null;

    public static PayPalPaymentIntent fromString(String arg0) {
        return new PayPalPaymentIntent();
    }
}
