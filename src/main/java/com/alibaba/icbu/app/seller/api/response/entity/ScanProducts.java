/*
 * Serializable entry for one scanned product: title, image and product links, a price range with
 * its currency and unit, order minimums and an fob value. Every field, numbers and ids included,
 * is stored as a string through a plain getter and setter. An unset field reads as null.
 */
package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;

public class ScanProducts implements Serializable {
	/**
	 * Currency for the price range below, kept apart from the from and to values.
	 */
	private String normalPriceCurrencyType;
	/**
	 * Lower and upper bounds of the normal price, both as text; a caller that compares or formats
	 * them must parse them first and handle null.
	 */
	private String normalPriceFrom;
	private String normalPriceTo;
	/**
	 * Unit the price range is quoted per, separate from minOrderUnit.
	 */
	private String normalPriceUnit;
	/**
	 * Minimum order is split into a quantity and its unit, both text, so they must be shown or
	 * parsed together.
	 */
	private String minOrderQuantity;
	private String minOrderUnit;
	private String fob;
	private String imgUrl;
	/**
	 * A further order-related string; the class places no link between it and minOrderQuantity.
	 */
	private String mqq;
	private String title;
	private String productUrl;
	/**
	 * A string here, whereas CouponProduct stores its product id as a long, so moving ids between
	 * the two needs a conversion.
	 */
	private String productId;

	public String getNormalPriceCurrencyType() {
		return normalPriceCurrencyType;
	}

	public void setNormalPriceCurrencyType(String normalPriceCurrencyType) {
		this.normalPriceCurrencyType = normalPriceCurrencyType;
	}

	public String getNormalPriceFrom() {
		return normalPriceFrom;
	}

	public void setNormalPriceFrom(String normalPriceFrom) {
		this.normalPriceFrom = normalPriceFrom;
	}

	public String getNormalPriceTo() {
		return normalPriceTo;
	}

	public void setNormalPriceTo(String normalPriceTo) {
		this.normalPriceTo = normalPriceTo;
	}

	public String getNormalPriceUnit() {
		return normalPriceUnit;
	}

	public void setNormalPriceUnit(String normalPriceUnit) {
		this.normalPriceUnit = normalPriceUnit;
	}

	public String getMinOrderQuantity() {
		return minOrderQuantity;
	}

	public void setMinOrderQuantity(String minOrderQuantity) {
		this.minOrderQuantity = minOrderQuantity;
	}

	public String getMinOrderUnit() {
		return minOrderUnit;
	}

	public void setMinOrderUnit(String minOrderUnit) {
		this.minOrderUnit = minOrderUnit;
	}

	public String getFob() {
		return fob;
	}

	public void setFob(String fob) {
		this.fob = fob;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMqq() {
		return mqq;
	}

	public void setMqq(String mqq) {
		this.mqq = mqq;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

}
