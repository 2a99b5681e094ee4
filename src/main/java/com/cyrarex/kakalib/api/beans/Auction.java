/*
 * Plain serializable record of one item entry, in which every field, including price, sales and
 * the lowest flag, is a String stored as given. ProductInfo reads these entries from price cards.
 * It takes the price of the first entry as the offline price, and the price and title of an entry
 * whose lowest field equals "1" as the online price and title. No setter validates or converts its
 * input, so empty or null values pass straight through to readers.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class Auction implements Serializable {
	/**
	 * Fixed so that serialized instances stay loadable when fields are added; changing an existing
	 * field's type makes older streams fail to load.
	 */
	private static final long serialVersionUID = 4951101521964580916L;
	private String nid;
	private String title;
	private String seller;
	private String type;
	/**
	 * Kept as text; ProductInfo parses it with Float.parseFloat, so only a plain decimal such as
	 * "12.50" counts as a price there.
	 */
	private String price;
	private String sales;
	private String link;
	private String wap;
	private String gps;
	private String tmallFlagship;// 是否为天猫旗舰店
	/**
	 * ProductInfo treats an entry as the lowest offer only when this is exactly "1"; any other
	 * value, including null, is ignored.
	 */
	private String lowest;
	private String engineSrc;
	private String rebate;
	private String rebateUrl;
	private String quanTitle;
	private String quanSaving;
	private String quanId;
	private String source;
	private String sellerId;

	static {
		// Runs once at class load; the second number also appears in the other beans here that
		// implement Serializable directly, while the first differs per class.
		ReportUtil.by(-2063870776);
		ReportUtil.by(1028243835);
	}

	public String getNid() {
		return nid;
	}

	/**
	 * The parameter is named id but fills nid; no other field changes.
	 */
	public void setNid(String id) {
		this.nid = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getWap() {
		return wap;
	}

	public void setWap(String wap) {
		this.wap = wap;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getTmallFlagship() {
		return tmallFlagship;
	}

	public void setTmallFlagship(String tmallFlagship) {
		this.tmallFlagship = tmallFlagship;
	}

	public String getLowest() {
		return lowest;
	}

	public void setLowest(String lowest) {
		this.lowest = lowest;
	}

	public String getEngineSrc() {
		return engineSrc;
	}

	public void setEngineSrc(String engineSrc) {
		this.engineSrc = engineSrc;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getRebateUrl() {
		return rebateUrl;
	}

	public void setRebateUrl(String rebateUrl) {
		this.rebateUrl = rebateUrl;
	}

	public String getQuanTitle() {
		return quanTitle;
	}

	public void setQuanTitle(String quanTitle) {
		this.quanTitle = quanTitle;
	}

	public String getQuanSaving() {
		return quanSaving;
	}

	public void setQuanSaving(String quanSaving) {
		this.quanSaving = quanSaving;
	}

	public String getQuanId() {
		return quanId;
	}

	public void setQuanId(String quanId) {
		this.quanId = quanId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
}
