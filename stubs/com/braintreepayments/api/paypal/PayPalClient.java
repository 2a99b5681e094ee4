// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

import android.content.Context;
import android.net.Uri;

public class PayPalClient {
    public PayPalClient(Context arg0, String arg1, Uri arg2, String arg3) {}

    public void createPaymentAuthRequest(Context arg0, PayPalRequest arg1, PayPalPaymentAuthCallback arg2) {}
    public void tokenize(PayPalPaymentAuthResult.Success arg0, PayPalTokenizeCallback arg1) {}
}
