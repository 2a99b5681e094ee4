/*
 * Serializable holder of buyer profile values as public String fields, including the VIP and email
 * confirmation flags, with no logic.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

public class RFQBuyerProfileEntity implements Serializable {
	public String Tel;
	public String emailConfirmState;
	public String Email;
	public String loginId;
	public String businessType;
	public String isVipBuyer;
	public String contactPerson;
	public String Country;
	public String companyName;
}
