/*
 * Wraps the product relation list in its object field.
 */
package android.alibaba.hermes.im.sdk.pojo;

public class ProductRelationListObject {
    public ProductRelationList object;
}
