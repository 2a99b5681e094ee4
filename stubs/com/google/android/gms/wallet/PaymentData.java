// Stand-in for the outside library com.google.android.gms.wallet (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.wallet;

import android.content.Intent;

public class PaymentData {
    public static PaymentData getFromIntent(Intent arg0) {
        return new PaymentData();
    }
    public String toJson() {
        return null;
    }
}
