package com.alibaba.icbu.app.seller.activity.datamanager.api;

import java.io.Serializable;

/**
 * A period for which statistics can be asked: its first and last day, as the server writes them.
 */
public class DataDate implements Serializable {

    private String startDate;

    private String endDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
