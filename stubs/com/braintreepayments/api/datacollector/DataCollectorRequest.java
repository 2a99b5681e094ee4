// Stand-in for the outside library com.braintreepayments.api.datacollector (not served by a registry): only the members the program calls, written from its callers.
package com.braintreepayments.api.datacollector;

public class DataCollectorRequest {
    public DataCollectorRequest(boolean arg0) {}
}
