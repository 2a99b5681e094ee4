/*
 * Read-only contract shared by recommended-product records; getType returns a type string that
 * lets callers tell implementations apart, and CommonRecommendedProduct answers with TYPE_COMMON.
 */
package android.alibaba.products.overview.sdk.pojo;

public interface IRecommendedProduct {

    public static final String TYPE_WHOLE_SALE = "whole_sale_recommended_product";
    public static final String TYPE_COMMON = "common_recommended_product";


    public String getId();
    public String getSceneId();
    public String getAlgorithmId();
    public ImageInfo getImgInfo();
    public String getMinOrderQuantity();
    public String getTitle();
    public String getPriceUnit();
    public String getType();
    public String getPrice();
}
