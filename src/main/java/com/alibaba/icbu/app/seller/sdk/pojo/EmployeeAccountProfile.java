/*
 * Public mutable fields for one account; accountId reads 0 until set.
 */
package com.alibaba.icbu.app.seller.sdk.pojo;

import java.io.Serializable;

public class EmployeeAccountProfile implements Serializable{
	public long accountId;
	public String userDisplayName;
	public String userPortraitUrl;
}
