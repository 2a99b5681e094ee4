/*
 * Pairs two free-text strings, one for delivery details and one for package details, with plain
 * accessors. ProductDetail holds one of these as package_delivery.
 */
package android.alibaba.products.overview.sdk.pojo;

public class PackageDelivery {
	public String delivery_detail;
	public String package_detail;
	
	public String getDelivery_detail() {
		return delivery_detail;
	}
	public void setDelivery_detail(String delivery_detail) {
		this.delivery_detail = delivery_detail;
	}
	public String getPackage_detail() {
		return package_detail;
	}
	public void setPackage_detail(String package_detail) {
		this.package_detail = package_detail;
	}
	
}
