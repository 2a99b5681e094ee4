/*
 * Serializable product record with MOQ and FOB as display strings, a numeric id, name, page URL
 * and image URLs.
 */
package com.alibaba.icbu.app.seller.product.pojo;

import java.io.Serializable;

public class ProductSelectProductInfor implements Serializable{
	public String moq;
	public String fob;
	public long product_long_id;
	public String product_name;
	public String product_url;
	public String scale_image_url;
	/**
	 * 选择商品的原图url
	 */
	public String displayOriginalImgUrl;
}
