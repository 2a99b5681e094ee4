/*
 * Represents a single row of the flattened detail list. type holds one of the three constants
 * below, and only the matching field among section, content and flow is filled.
 */
package android.alibaba.onetouch.funds.transaction.detail.sdk.pojo;

public class TransactionDetailBaseData {

    public static int _ITEM_TYPE_DEATIL_SECTION = 1;
    public static int _ITEM_TYPE_DEATIL_CONTENT = 2;
    public static int _ITEM_TYPE_DEATIL_FLOW = 3;

    public int type;
    public TransactionDetailSection section;
    public TransactionDetailItem.ItemDetail content;
    public TransactionStatusItem flow;

    public static class TransactionDetailSection {
        public TransactionDetailSection(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }
        public String sectionTitle;
    }

}
