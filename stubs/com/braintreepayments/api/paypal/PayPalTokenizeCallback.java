// Stand-in for the outside library com.braintreepayments.api.paypal (not served by a registry): only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

public class PayPalTokenizeCallback {
    public void onPayPalResult(PayPalResult arg0) {}
}
