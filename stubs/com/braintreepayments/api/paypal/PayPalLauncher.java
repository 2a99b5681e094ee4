// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

import android.content.Intent;
import androidx.activity.ComponentActivity;

public class PayPalLauncher {
    public PayPalPaymentAuthResult handleReturnToApp(PayPalPendingRequest.Started arg0, Intent arg1) {
        return null;
    }
    public PayPalPendingRequest launch(ComponentActivity arg0, PayPalPaymentAuthRequest.ReadyToLaunch arg1) {
        return null;
    }
}
