package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the products a coupon can apply to, and how many there are in all.
 */
public class GetMarketingProductListEntity implements Serializable {

	private List<CouponProduct> productList;
	private int totalProduct;

	public List<CouponProduct> getProductList() {
		return productList;
	}

	public void setProductList(List<CouponProduct> productList) {
		this.productList = productList;
	}

	public int getTotalProduct() {
		return totalProduct;
	}

	public void setTotalProduct(int totalProduct) {
		this.totalProduct = totalProduct;
	}
}
