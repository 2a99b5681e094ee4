/*
 * Data-manager card typed _TYPE_DATA_MANAGER: the homepage DataViewInfo, a link, a permission
 * flag, allowed DataDate values for overview, staff and company views, and a time zone.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

import com.alibaba.icbu.app.seller.activity.datamanager.api.DataDate;

import java.util.ArrayList;

public class HomeCardMyDataView extends HomeCardBase {

    public DataViewInfo homepage;

    public String link;

    public boolean isAllowed;

    public DataDate overviewAllowedDate;

    public DataDate staffAllowedDate;
    public ArrayList<DataDate> companyAllowedDate;

    public String timeZone;

    public HomeCardMyDataView() {
        setCardType(_TYPE_DATA_MANAGER);
    }
}
