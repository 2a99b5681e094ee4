/*
 * Adapts a wholesale recommended item to IRecommendedProduct by returning its public fields from
 * the interface getters, with subject serving as the title.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class WholeSaleRecommendedProduct implements IRecommendedProduct, Serializable {
    public String id;
    public ImageInfo imgInfo;
    public String minOrderQuantity;
    public String priceUnit;
    public String price;
    public String subject;
    public String sceneId;
    public String algorithmId;
    
	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getSceneId() {
		return sceneId;
	}

	@Override
	public String getAlgorithmId() {
		return algorithmId;
	}

	@Override
	public ImageInfo getImgInfo() {
		return imgInfo;
	}

	@Override
	public String getMinOrderQuantity() {
		return minOrderQuantity;
	}

	@Override
	public String getPriceUnit() {
		return priceUnit;
	}

	@Override
	public String getPrice() {
		return price;
	}

	/**
	 * Returns a fixed string whatever the field values are, so every instance reports the same
	 * type.
	 */
	@Override
	public String getType() {
		return "whole_sale_recommended_product";
	}

	@Override
	public String getTitle() {
		return subject;
	}

}
