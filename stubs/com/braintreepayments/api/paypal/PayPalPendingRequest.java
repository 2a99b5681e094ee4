// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

public class PayPalPendingRequest {
    public PayPalPendingRequest() {}


    public static class Started extends PayPalPendingRequest {
        public Started(String arg0) {}

        public String getPendingRequestString() {
            return null;
        }
    }

    public static class Failure extends PayPalPendingRequest {
        public Exception getError() {
            return null;
        }
    }
}
