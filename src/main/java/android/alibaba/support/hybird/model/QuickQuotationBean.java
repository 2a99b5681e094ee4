package android.alibaba.support.hybird.model;

import java.io.Serializable;

/**
 * The supplier contact that a web page hands over for a quick quotation: who (name, portrait,
 * position, company) and for which product.
 */
public class QuickQuotationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String iconUrl;
    public String position;
    public String company;
    public String productId;
}
