/*
 * A key-value pair of strings, one entry in a product's skuInfo list.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class WholesaleProductSkuInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String key;
    public String value;
}
