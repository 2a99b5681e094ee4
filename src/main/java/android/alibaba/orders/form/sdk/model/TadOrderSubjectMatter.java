package android.alibaba.orders.form.sdk.model;

import java.io.Serializable;

/**
 * One line of the goods of an order: the offer, its spec (SKU; null for none) and the quantity.
 */
public class TadOrderSubjectMatter implements Serializable {

    private static final long serialVersionUID = 1L;

    public String offerId;
    public Long specId;
    public int quantity;

    public TadOrderSubjectMatter(String offerId, Long specId, int quantity) {
        this.offerId = offerId;
        this.specId = specId;
        this.quantity = quantity;
    }
}
