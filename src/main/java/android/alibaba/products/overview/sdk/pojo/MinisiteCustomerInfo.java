/*
 * Carries a supplier's customer-facing figures: inquiry response rate, time zone, the viewer's
 * region, a comparison with the average, and two lists of per-area quote entries. Every value is
 * kept exactly as given, with no parsing or checks.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.util.ArrayList;

public class MinisiteCustomerInfo {
	public String inquiryResponseRate;
	public String supplierTimeZone;
	public String yourRegion;
	/**
	 * Kept as a string, so any sign or percent formatting from the source passes through
	 * unchanged.
	 */
	public String diffWithAverage;
	public ArrayList<MinisiteCustomerArea> topCountryQuoteList;
	public ArrayList<MinisiteCustomerArea> districtQuoteList;

	public String getInquiryResponseRate() {
		return inquiryResponseRate;
	}

	public void setInquiryResponseRate(String inquiryResponseRate) {
		this.inquiryResponseRate = inquiryResponseRate;
	}

	public String getSupplierTimeZone() {
		return supplierTimeZone;
	}

	public void setSupplierTimeZone(String supplierTimeZone) {
		this.supplierTimeZone = supplierTimeZone;
	}

	public String getYourRegion() {
		return yourRegion;
	}

	public void setYourRegion(String yourRegion) {
		this.yourRegion = yourRegion;
	}

	public String getDiffWithAverage() {
		return diffWithAverage;
	}

	public void setDiffWithAverage(String diffWithAverage) {
		this.diffWithAverage = diffWithAverage;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes to it show up in this object.
	 */
	public ArrayList<MinisiteCustomerArea> getTopCountryQuoteList() {
		return topCountryQuoteList;
	}

	public void setTopCountryQuoteList(ArrayList<MinisiteCustomerArea> topCountryQuoteList) {
		this.topCountryQuoteList = topCountryQuoteList;
	}

	public ArrayList<MinisiteCustomerArea> getDistrictQuoteList() {
		return districtQuoteList;
	}

	public void setDistrictQuoteList(ArrayList<MinisiteCustomerArea> districtQuoteList) {
		this.districtQuoteList = districtQuoteList;
	}
}
