/*
 * Response model extending BaseOceanHttpResponse with two title strings and a list of
 * EmployeesAccountData. All three fields are public and have no accessors, so readers must handle
 * null.
 */
package com.alibaba.icbu.app.seller.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.sdk.pojo.EmployeesAccountData;

import java.util.List;

public class EmployeesAccountOnlineListEntity extends BaseOceanHttpResponse {
    public String employeesManagerTitle;

    public String employeesManagerOneSupervise;

    public List<EmployeesAccountData> employeesAccountList;
}
