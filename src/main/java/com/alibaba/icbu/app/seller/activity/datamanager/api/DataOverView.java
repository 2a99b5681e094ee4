/*
 * Serializable response describing which dates data can be viewed for. It holds a list of allowed
 * company dates, separate lists of allowed staff days, weeks and months, and a single allowed
 * overview date. It also carries an access flag, a time zone string and the nested DataHomePage
 * statistics. Every accessor stores or returns its field as is, so lists and objects are null when
 * absent.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.api;

import java.io.Serializable;
import java.util.List;

public class DataOverView implements Serializable {

    private List<DataDate> companyAllowedDate;

    private List<DataDate> staffAllowedDays;

    private List<DataDate> staffAllowedWeeks;

    private List<DataDate> staffAllowedMonth;

    private DataDate overviewAllowedDate;

    /**
     * Written by both setIsAllowed and setAllowed, so either setter updates the same flag that
     * isAllowed reads.
     */
    private boolean isAllowed;

    /**
     * Kept as a raw string; nothing here parses it or applies it to the dates.
     */
    private String timeZone;

    private DataHomePage homepage;

    public List<DataDate> getCompanyAllowedDate() {
        return companyAllowedDate;
    }

    public void setCompanyAllowedDate(List<DataDate> companyAllowedDate) {
        this.companyAllowedDate = companyAllowedDate;
    }

    public DataDate getOverviewAllowedDate() {
        return overviewAllowedDate;
    }

    public void setOverviewAllowedDate(DataDate overviewAllowedDate) {
        this.overviewAllowedDate = overviewAllowedDate;
    }

    public boolean isAllowed() {
        return isAllowed;
    }

    public void setIsAllowed(boolean isAllowed) {
        this.isAllowed = isAllowed;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public DataHomePage getHomepage() {
        return homepage;
    }

    public void setHomepage(DataHomePage homepage) {
        this.homepage = homepage;
    }

    public void setAllowed(boolean isAllowed) {
        this.isAllowed = isAllowed;
    }

    public List<DataDate> getStaffAllowedDays() {
        return staffAllowedDays;
    }

    public void setStaffAllowedDays(List<DataDate> staffAllowedDays) {
        this.staffAllowedDays = staffAllowedDays;
    }

    public List<DataDate> getStaffAllowedWeeks() {
        return staffAllowedWeeks;
    }

    public void setStaffAllowedWeeks(List<DataDate> staffAllowedWeeks) {
        this.staffAllowedWeeks = staffAllowedWeeks;
    }

    public List<DataDate> getStaffAllowedMonth() {
        return staffAllowedMonth;
    }

    public void setStaffAllowedMonth(List<DataDate> staffAllowedMonth) {
        this.staffAllowedMonth = staffAllowedMonth;
    }
}
