/*
 * Serializable bean for the quantity unit, shipping terms, price unit and payment terms chosen for
 * a quote, each a String behind a plain getter and setter, plus a list of Component entries kept
 * as extMap. No accessor trims, checks or copies its value, so a null or blank value passes
 * through as given.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import com.alibaba.icbu.app.seller.activity.rfq.component.Component;

import java.io.Serializable;
import java.util.List;

public class UnitPiecePaymentMethod implements Serializable{

	/* 计量单位 */
	private String quantityUnit;
	

	/* 装运港口 */
	private String shippingTerms;


	/* 贸易条款 */
	private String priceUnit;


	/* 付款方式 */
	private String paymentTerms;

	/**
	 * The list is stored and returned by reference and stays null until setExtMap is called.
	 */
	private List<Component> extMap;

	public String getQuantityUnit() {
		return quantityUnit;
	}

	public void setQuantityUnit(String quantityUnit) {
		this.quantityUnit = quantityUnit;
	}

	public String getShippingTerms() {
		return shippingTerms;
	}

	public void setShippingTerms(String shippingTerms) {
		this.shippingTerms = shippingTerms;
	}


	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getPaymentTerms() {
		return paymentTerms;
	}

	public void setPaymentTerms(String paymentTerms) {
		this.paymentTerms = paymentTerms;
	}

	public List<Component> getExtMap() {
		return extMap;
	}

	public void setExtMap(List<Component> extMap) {
		this.extMap = extMap;
	}
}
