// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

public class PayPalResult {

    public static class Success extends PayPalResult {
        public PayPalAccountNonce getNonce() {
            return null;
        }
    }

    public static class Failure extends PayPalResult {
        public Exception getError() {
            return null;
        }
    }

    public static class Cancel extends PayPalResult {
    }
}
