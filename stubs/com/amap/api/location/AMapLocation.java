/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.location): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.location;

public class AMapLocation {
    public boolean getErrorCode() {
        return false;
    }

    public Object getLongitude() {
        return null;
    }

    public Object getLatitude() {
        return null;
    }

    public Object getAltitude() {
        return null;
    }

    public Object getAccuracy() {
        return null;
    }

    public Object getProvince() {
        return null;
    }

    public Object getCity() {
        return null;
    }

    public Object getDistrict() {
        return null;
    }

    public Object getStreet() {
        return null;
    }

    public Object getAddress() {
        return null;
    }

    public Object getCityCode() {
        return null;
    }

    public Object getCountry() {
        return null;
    }

    public Object getErrorInfo() {
        return null;
    }
}
