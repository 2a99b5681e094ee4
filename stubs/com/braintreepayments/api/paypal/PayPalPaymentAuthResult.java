// Stand-in for the outside library com.braintreepayments.api.paypal (not served by a registry): only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

public class PayPalPaymentAuthResult {

    public static class Success extends PayPalPaymentAuthResult {
    }

    public static class NoResult extends PayPalPaymentAuthResult {
    }

    public static class Failure extends PayPalPaymentAuthResult {
        public Exception getError() {
            return null;
        }
    }
}
