/*
 * Four string fields for one similar product, with no accessors or logic.
 */
package android.alibaba.products.searcher.sdk.pojo;

public class SimilarProduct {
    public String productId;
    public String imageUrl;
    public String linkUrl;
    public String companyId;
}
