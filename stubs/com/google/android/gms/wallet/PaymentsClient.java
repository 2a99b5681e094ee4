// Stand-in for the outside library com.google.android.gms.wallet (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;

public class PaymentsClient {
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest arg0) {
        return null;
    }
    public Task<PaymentData> loadPaymentData(PaymentDataRequest arg0) {
        return null;
    }
}
