/*
 * Response model of the charge block: its section title and amount rows, each with an amount text,
 * an overdue amount text, a currency and a highlight flag.
 */
package android.alibaba.onetouch.funds.home.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FundsChargeAmount implements Serializable {
    public String title;
    public ArrayList<ChargeAmountItem> amountList;

    public static class ChargeAmountItem implements Serializable {
        public String overdueAmountText;
        public String amountText;
        public String currency;
        public boolean highlight;
    }
}
