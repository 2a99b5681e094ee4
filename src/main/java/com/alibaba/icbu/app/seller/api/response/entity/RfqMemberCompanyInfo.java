package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;

/**
 * The company part of a buyer profile: its name and business type.
 */
public class RfqMemberCompanyInfo implements Serializable {

	private String companyName;
	private String businessType;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
}
