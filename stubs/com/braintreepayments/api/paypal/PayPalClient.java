// Stand-in for the Braintree/PayPal payment SDK: no payment service is reachable, so every payment
// request is answered with a failure - the payment stays unpaid.
package com.braintreepayments.api.paypal;

import android.content.Context;
import android.net.Uri;

public class PayPalClient {

    public PayPalClient(Context context, String authorization, Uri appLinkReturnUrl, String deepLinkFallbackUrlScheme) {
    }

    public void createPaymentAuthRequest(Context context, PayPalRequest request, PayPalPaymentAuthCallback callback) {
        callback.onPayPalPaymentAuthRequest(
                new PayPalPaymentAuthRequest.Failure(new IllegalStateException("PayPal payments are not available")));
    }

    public void tokenize(PayPalPaymentAuthResult.Success result, PayPalTokenizeCallback callback) {
        callback.onPayPalResult(new PayPalResult.Failure(new IllegalStateException("PayPal payments are not available")));
    }
}
