package android.alibaba.im.common.model.card;

/**
 * What a conversation list shows for an order or quotation card: its icon, the amount, and the
 * unit price and quantity with their units.
 */
public class FbCardListData {

    public String icon;
    public String amount;
    public String unitPrice;
    public String priceUnit;
    public String count;
    public String quantityUnit;
}
