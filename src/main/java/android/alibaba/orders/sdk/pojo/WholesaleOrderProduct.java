/*
 * One ordered product: its snapshot image and link, its name, and its unit price and count as
 * text, plus a list of key-value SKU entries.
 */
package android.alibaba.orders.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class WholesaleOrderProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    public String snapshotImgUrl;
    public String productName;
    public String unitPrice;
    public String productNum;
    public ArrayList<WholesaleProductSkuInfo> skuInfo;
    public String snapshotUrl;
}
