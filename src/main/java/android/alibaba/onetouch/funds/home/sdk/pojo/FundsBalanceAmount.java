/*
 * Response model of the balance block: the title used for its section header and a list of amount
 * texts with their currencies.
 */
package android.alibaba.onetouch.funds.home.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FundsBalanceAmount implements Serializable {
    public String title;
    public ArrayList<BalanceAmountItem> amountList;

    public static class BalanceAmountItem implements Serializable {
        public String amountText;
        public String currency;
    }
}
