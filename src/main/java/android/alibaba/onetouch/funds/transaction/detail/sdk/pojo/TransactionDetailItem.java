/*
 * Represents one named group of basic-info entries. Each ItemDetail carries a title, value, type
 * and format string as received from the server.
 */
package android.alibaba.onetouch.funds.transaction.detail.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionDetailItem implements Serializable {

    public String groupName;
    public ArrayList<ItemDetail> showElements;

    public static class ItemDetail implements Serializable {
        public String format;
        public String showTitle;
        public String showValue;
        public String showType;
    }

}
