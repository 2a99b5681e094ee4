/*
 * Groups a product's detail data under a numeric id: quick details, package info entries, a
 * PackageDelivery and package image URLs. Both detail lists use QuickDetail as their element type.
 * The accessors store and return references without copying them or checking for null.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.util.ArrayList;

public class ProductDetail {

	public long id;
	public ArrayList<QuickDetail> quick_detail;
	public ArrayList<QuickDetail> package_info_list;
	public PackageDelivery package_delivery;
	/**
	 * Holds image URLs as plain strings, in list order.
	 */
	public ArrayList<String> package_img_urls;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ArrayList<QuickDetail> getQuick_detail() {
		return quick_detail;
	}

	public void setQuick_detail(ArrayList<QuickDetail> quick_detail) {
		this.quick_detail = quick_detail;
	}

	public ArrayList<QuickDetail> getPackage_info_list() {
		return package_info_list;
	}

	public void setPackage_info_list(ArrayList<QuickDetail> package_info_list) {
		this.package_info_list = package_info_list;
	}

	public PackageDelivery getPackage_delivery() {
		return package_delivery;
	}

	public void setPackage_delivery(PackageDelivery package_delivery) {
		this.package_delivery = package_delivery;
	}

	public ArrayList<String> getPackage_img_urls() {
		return package_img_urls;
	}

	public void setPackage_img_urls(ArrayList<String> package_img_urls) {
		this.package_img_urls = package_img_urls;
	}

	
}
