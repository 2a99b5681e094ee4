// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.datacollector;

public class DataCollectorResult {

    public static class Success extends DataCollectorResult {
        public String getDeviceData() {
            return null;
        }
    }

    public static class Failure extends DataCollectorResult {
        public Exception getError() {
            return null;
        }
    }
}
