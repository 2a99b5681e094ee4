/*
 * Holds three text attributes of a company profile, each reachable both as a public field and
 * through a getter and setter; even the employee count is a String, so no numeric parsing or
 * validation happens here.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class BasicInfo implements Serializable {

	public String product_service;
	public String business_type;
	public String employees_num;

	public String getProduct_service() {
		return product_service;
	}
	public void setProduct_service(String product_service) {
		this.product_service = product_service;
	}
	public String getBusiness_type() {
		return business_type;
	}
	public void setBusiness_type(String business_type) {
		this.business_type = business_type;
	}
	public String getEmployees_num() {
		return employees_num;
	}
	public void setEmployees_num(String employees_num) {
		this.employees_num = employees_num;
	}
}
