// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.datacollector;

import android.content.Context;

public class DataCollector {
    public DataCollector(Context arg0, String arg1) {}

    public void collectDeviceData(Context arg0, DataCollectorRequest arg1, DataCollectorCallback arg2) {}
}
