/*
 * Serializable pair of a product id and its URL, both as strings.
 */
package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

public class MsiteDetailUrl implements Serializable {
    public String productId;
    public String url;
}
