// Stand-in for the Alipay scan/payment SDK: no camera engine or payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.alipay.mobile.bqcscanservice;

public class BQCScanEngine {

    public interface EngineCallback {
    }
}
