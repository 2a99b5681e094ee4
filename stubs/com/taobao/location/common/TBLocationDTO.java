/*
 * Stand-in for the location service (com.taobao.location.common): a plain replacement that lets the
 * program's code run; written from what its callers use. One location result: coordinates as
 * decimal strings, city, address, how the fix was made, and whether it succeeded.
 */
package com.taobao.location.common;

public class TBLocationDTO {
    private String longitude;
    private String latitude;
    private String cityName;
    private String cityCode;
    private String address;
    private Integer locationType;
    private boolean navSuccess;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public boolean isNavSuccess() {
        return navSuccess;
    }

    public void setNavSuccess(boolean navSuccess) {
        this.navSuccess = navSuccess;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getLocationType() {
        return locationType;
    }

    public void setLocationType(Integer locationType) {
        this.locationType = locationType;
    }
}
