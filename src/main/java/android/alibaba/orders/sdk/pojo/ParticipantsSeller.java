package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

/**
 * The seller party of an order form: identity "seller", company name and supplier id.
 */
public class ParticipantsSeller implements Serializable {

    private static final long serialVersionUID = 1L;

    public String identity = "seller";
    public String name;
    public String supplierId;

    public ParticipantsSeller() {
    }

    public ParticipantsSeller(String name, String supplierId) {
        this.name = name;
        this.supplierId = supplierId;
    }
}
