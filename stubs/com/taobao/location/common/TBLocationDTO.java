/*
 * Stand-in for the location service (com.taobao.location.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.location.common;

public class TBLocationDTO {
    public Object getLongitude() {
        return null;
    }

    public Object getLatitude() {
        return null;
    }

    public String getCityName() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public boolean isNavSuccess() {
        return false;
    }

    public Object getAddress() {
        return null;
    }

    public Object getLocationType() {
        return null;
    }
}
