package android.alibaba.onetouch.profit.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of profit orders and the number of orders in all pages.
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<ProfitOrderItem> resultList;
    public int totalNumber;

    /** One profit order: its share, its type and company rows and its foot row. */
    public static class ProfitOrderItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public String orderNumber;
        public String businessType;
        public String businessId;
        public String queryStatus;
        public String shareAmountText;
        /** Milliseconds since the epoch, as text. */
        public String shareDate;
        public ArrayList<FormElement> formEles;
        public FormElement footEle;
    }
}
