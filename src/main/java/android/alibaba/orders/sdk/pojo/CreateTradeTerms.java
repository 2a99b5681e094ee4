/*
 * Builds the tradeTerms map for an order-creation request, holding one CreateTradeTerms per key.
 * The private builders fill details and, for assurance only, assuranceAmount. buildTradeTerms
 * always adds subjectMatter, payment and assurance, adds logistics only for a non-empty shipping
 * method, and gives the assurance amount the payment currency id.
 */
package android.alibaba.orders.sdk.pojo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * "tradeTerms":{
 * "assurance":{
 * "assuranceAmount":
 * {
 * "foramttedMoney":"USD9.99M",
 * "currencyId":"USD",
 * "amount":9990000
 * },
 * "details": [
 * {
 * "qualityAssuranceType":"pre_shipment",
 * "onTimeShipment": false
 * }
 * ]
 * },
 * "payment": {
 * "details": [
 * {
 * "paymentType":"balance",
 * "currencyId":"USD"
 * }
 * ]
 * }
 * }
 * <p>
 * <p>
 * "content": {
 * "tradeTerms": {
 * "logistics": {
 * "details": [
 * {
 * "shippingMethod": "seaShipping"
 * }
 * ]
 * },
 * "assurance": {
 * "details": [
 * {
 * "qualityAssuranceType": "pre_shipment", // 品保类型 (pre_shipment 付款后检验，post_delivery 保障发货
 * "onTimeShipment": true // 是否及时发货（尚未发货，则该项字段不显示）
 * }
 * ]
 * }
 * }
 * }
 */
public class CreateTradeTerms implements Serializable {

    public static final String ASSURANCE = "assurance";

    public static final String PAYMENT = "payment";

    public static final String LOGISTICS = "logistics";

    public static final String SUBJECTMATTER = "subjectMatter";

    /**
     * Set only by the assurance builder; every other entry leaves it null.
     */
    public Object assuranceAmount;

    /**
     * A raw list, so its element type differs from one map entry to the next.
     */
    public List details;

    /**
     * Private, so instances come only from the static builders below.
     */
    private CreateTradeTerms() {
    }

    private static CreateTradeTerms buildSubjectMatter(List<SubjectMatterDetail> subjectMatterDetails) {
        CreateTradeTerms createTradeTerms = new CreateTradeTerms();
        // The caller's list is stored by reference, so a null list leaves details null.
        createTradeTerms.details = subjectMatterDetails;
        return createTradeTerms;
    }

    private static CreateTradeTerms buildPayment(String paymentType, String currencyId) {
        CreateTradeTerms createTradeTerms = new CreateTradeTerms();
        createTradeTerms.details = PaymentDetail.buildPaymentDetail(paymentType, currencyId);
        return createTradeTerms;
    }

    private static CreateTradeTerms buildPayment(String paymentType, String currencyId, String paymentTypeDesc) {
        CreateTradeTerms createTradeTerms = new CreateTradeTerms();
        createTradeTerms.details = PaymentDetail.buildPaymentDetail(paymentType, currencyId, paymentTypeDesc);
        return createTradeTerms;
    }

    private static CreateTradeTerms buildLogistic(String shippingMethod) {
        CreateTradeTerms createTradeTerms = new CreateTradeTerms();

        // A null or empty method leaves details null; buildTradeTerms checks first, so it never
        // reaches this case.
        if (!TextUtils.isEmpty(shippingMethod)) {
            ArrayList<LogisticsDetail> list = new ArrayList<>();
            list.add(new LogisticsDetail(shippingMethod));
            createTradeTerms.details = list;
        }
        return createTradeTerms;
    }

    /**
     * Wraps a single AssuranceDetail in a one-element list, where preSelected chooses pre_shipment
     * or post_delivery, and builds a MoneyWithCurrency from the amount string and currency.
     */
    private static CreateTradeTerms buildAssurance(Boolean onTimeShipment, boolean preSelected, String assuranceAmount, String currency) {
        CreateTradeTerms createTradeTerms = new CreateTradeTerms();
        ArrayList<AssuranceDetail> list = new ArrayList<>();
        list.add(new AssuranceDetail(onTimeShipment, preSelected));
        createTradeTerms.details = list;
        createTradeTerms.assuranceAmount = new MoneyWithCurrency(assuranceAmount, currency);
        return createTradeTerms;
    }

    public static HashMap<String, CreateTradeTerms> buildTradeTerms(List<SubjectMatterDetail> subjectMatterDetails,
                                                                    String paymentType, String paymentCurrencyId, String paymentTypeDesc, String shippingMethod, Boolean onTimeShipment, boolean preSelected, String assuranceAmount) {
        // Example: with an empty shippingMethod the map ends with three keys, subjectMatter,
        // payment and assurance; a non-empty method adds logistics as a fourth.
        HashMap<String, CreateTradeTerms> tradeTerms = new HashMap<>();
        tradeTerms.put(SUBJECTMATTER, buildSubjectMatter(subjectMatterDetails));
        // A null or empty description selects the two-argument payment builder; otherwise the
        // description is passed on too.
        if (TextUtils.isEmpty(paymentTypeDesc)) {
            tradeTerms.put(PAYMENT, buildPayment(paymentType, paymentCurrencyId));
        } else {
            tradeTerms.put(PAYMENT, buildPayment(paymentType, paymentCurrencyId, paymentTypeDesc));
        }
        if (!TextUtils.isEmpty(shippingMethod)) {
            tradeTerms.put(LOGISTICS, buildLogistic(shippingMethod));
        }
        // Added for any input, with paymentCurrencyId as its currency, so the assurance amount and
        // the payment share one currency.
        tradeTerms.put(ASSURANCE, buildAssurance(onTimeShipment, preSelected, assuranceAmount, paymentCurrencyId));
        return tradeTerms;
    }
}
