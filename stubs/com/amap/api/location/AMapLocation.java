/*
 * Stand-in for the AMap location SDK (com.amap.api.location): the fix comes from Android's own
 * LocationManager (last known position of any provider); the address, when asked for, from
 * Android's Geocoder. No request goes to the map service.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * One fix: position plus, when asked for, its address; error code 0 means success.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No position available: no permission or no provider has one. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int mErrorCode;
    private String mErrorInfo;
    private String mCountry;
    private String mProvince;
    private String mCity;
    private String mCityCode;
    private String mDistrict;
    private String mStreet;
    private String mAddress;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.mErrorInfo = errorInfo;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        this.mCityCode = cityCode;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        this.mDistrict = district;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        this.mStreet = street;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }
}
