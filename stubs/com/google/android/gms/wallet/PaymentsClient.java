// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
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
