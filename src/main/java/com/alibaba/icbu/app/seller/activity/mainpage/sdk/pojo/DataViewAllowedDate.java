/*
 * Holds a start and end date as plain strings.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

/**
 * sdk date
 */
public class DataViewAllowedDate {
    public String startDate;
    public String endDate;
}
