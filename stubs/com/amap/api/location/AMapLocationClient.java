/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.location): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.location;

public class AMapLocationClient {
    private AMapLocationListener mLocationListener;
    private AMapLocationClientOption mLocationOption;

    public AMapLocationClient(Object p0) {
    }

    public void setLocationListener(AMapLocationListener p0) {
        this.mLocationListener = p0;
    }

    public void setLocationOption(AMapLocationClientOption p0) {
        this.mLocationOption = p0;
    }

    public void startLocation() {
    }

    public void unRegisterLocationListener(AMapLocationListener p0) {
    }

    public void stopLocation() {
    }

    public void onDestroy() {
    }
}
