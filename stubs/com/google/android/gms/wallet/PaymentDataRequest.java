// Stand-in for the outside library com.google.android.gms.wallet (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.wallet;

public class PaymentDataRequest {
    public static PaymentDataRequest fromJson(String arg0) {
        return new PaymentDataRequest();
    }
}
