package android.alibaba.onetouch.funds.constants;

/**
 * Codes of the payee types a transfer can go to.
 */
public interface PayeeType {

    /** Paying on behalf of the buyer. */
    String PAYEE_TYPE_PAYER = "PAYER";
    /** The drawer of an invoice. */
    String PAYEE_TYPE_DRAWER = "DRAWER";
    /** A customer of an order. */
    String PAYEE_TYPE_CUSTOMER = "CUSTOMER";
}
