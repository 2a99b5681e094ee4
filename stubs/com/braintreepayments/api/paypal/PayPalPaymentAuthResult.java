// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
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
