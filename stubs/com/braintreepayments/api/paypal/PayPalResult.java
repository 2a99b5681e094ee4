// Stand-in for the Braintree/PayPal payment SDK: the result of turning a PayPal approval into a
// payment nonce. The stand-in never approves a payment, so it only produces Failure (unpaid).
package com.braintreepayments.api.paypal;

public class PayPalResult {

    public static class Success extends PayPalResult {
        private final PayPalAccountNonce nonce;

        public Success(PayPalAccountNonce nonce) {
            this.nonce = nonce;
        }

        public PayPalAccountNonce getNonce() {
            return nonce;
        }
    }

    public static class Failure extends PayPalResult {
        private final Exception error;

        public Failure(Exception error) {
            this.error = error;
        }

        public Exception getError() {
            return error;
        }
    }

    public static class Cancel extends PayPalResult {
    }
}
