/*
 * Holds one course's title, url and logo strings as plain public fields.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class CourseInfo {
    public String title;
    public String url;
    public String logo;
}
