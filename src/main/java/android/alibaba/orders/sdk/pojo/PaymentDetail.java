package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The payment term of an order form: {"paymentType": "balance", "currencyId": "USD"}, with the
 * payment type's description when the buyer gave one.
 */
public class PaymentDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String paymentType;
    public String currencyId;
    public String paymentTypeDesc;

    public PaymentDetail() {
    }

    public static ArrayList<PaymentDetail> buildPaymentDetail(String paymentType, String currencyId) {
        return buildPaymentDetail(paymentType, currencyId, null);
    }

    public static ArrayList<PaymentDetail> buildPaymentDetail(String paymentType, String currencyId,
                                                             String paymentTypeDesc) {
        PaymentDetail detail = new PaymentDetail();
        detail.paymentType = paymentType;
        detail.currencyId = currencyId;
        detail.paymentTypeDesc = paymentTypeDesc;
        ArrayList<PaymentDetail> list = new ArrayList<>();
        list.add(detail);
        return list;
    }
}
