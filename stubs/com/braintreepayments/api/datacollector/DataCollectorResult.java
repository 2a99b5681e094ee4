// Stand-in for the outside library com.braintreepayments.api.datacollector (not served by a registry): only the members the program calls, written from its callers.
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
