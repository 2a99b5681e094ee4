// Stand-in for the Braintree/PayPal payment SDK: the outcome of asking for a PayPal payment screen.
// The stand-in only ever answers Failure: no payment is made (unpaid).
package com.braintreepayments.api.paypal;

public class PayPalPaymentAuthRequest {

    public static class ReadyToLaunch extends PayPalPaymentAuthRequest {
    }

    public static class Failure extends PayPalPaymentAuthRequest {
        private final Exception error;

        public Failure(Exception error) {
            this.error = error;
        }

        public Exception getError() {
            return error;
        }
    }
}
