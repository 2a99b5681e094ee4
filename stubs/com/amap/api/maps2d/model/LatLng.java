/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.maps2d.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.maps2d.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
