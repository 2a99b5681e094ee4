/*
 * Holds a product video's ids, source URL and cover frame image as serializable public fields.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class ProductVideo implements Serializable {
    public long productId;
    public long vaccountId;
    public String srcUrl;
    public ImageInfo coverFrame;
}
