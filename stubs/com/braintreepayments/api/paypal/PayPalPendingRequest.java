// Stand-in for the outside library com.braintreepayments.api.paypal (not served by a registry): only the members the program calls, written from its callers.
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
