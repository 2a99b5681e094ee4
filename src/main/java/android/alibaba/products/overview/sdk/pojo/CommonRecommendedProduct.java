/*
 * Recommended-product record that satisfies IRecommendedProduct by returning its public fields. It
 * maps the FOB price and its unit onto the generic getPrice and getPriceUnit, and always reports
 * its kind as TYPE_COMMON.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class CommonRecommendedProduct implements IRecommendedProduct,Serializable{
    public String sceneId;
    public String algorithmId;

    /**
     * Not part of IRecommendedProduct, so code holding only the interface type cannot read this
     * flag.
     */
    public boolean tradeAssurance;
    public ImageInfo imgInfo;
    public String minOrderQuantity;
    public String title;
    public String fobPriceUnit;
    public String fobPrice;

    public String id;


    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getSceneId() {
        return this.sceneId;
    }

    @Override
    public String getAlgorithmId() {
        return this.algorithmId;
    }

    @Override
    public ImageInfo getImgInfo() {
        return this.imgInfo;
    }

    @Override
    public String getMinOrderQuantity() {
        return this.minOrderQuantity;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getPriceUnit() {
        return this.fobPriceUnit;
    }

    @Override
    public String getPrice() {
        return this.fobPrice;
    }

    /**
     * Fixed constant that lets code handling mixed recommended-product kinds tell this class apart
     * from the whole-sale type.
     */
    @Override
    public String getType() {
        return TYPE_COMMON;
    }
}
