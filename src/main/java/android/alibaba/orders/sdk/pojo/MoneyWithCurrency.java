/*
 * Keeps an amount and its currency code as strings. The no-argument constructor leaves both null,
 * and the other constructor sets them exactly as given.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

/**
 * An amount with its currency, e.g. {"currencyId":"USD","amount":9990000}.
 */
public class MoneyWithCurrency implements Serializable {

    private static final long serialVersionUID = 1L;

    public String amount;
    public String currencyId;

    public MoneyWithCurrency() {
    }

    public MoneyWithCurrency(String amount, String currencyId) {
        this.amount = amount;
        this.currencyId = currencyId;
    }
}
