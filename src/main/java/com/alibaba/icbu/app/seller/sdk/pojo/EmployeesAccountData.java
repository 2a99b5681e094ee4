/*
 * Pairs one account profile with a list of strings; both start null.
 */
package com.alibaba.icbu.app.seller.sdk.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 员工数据
 */
public class EmployeesAccountData implements Serializable{
	public EmployeeAccountProfile profile;
	public List<String> reason;
}
