/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.maps2d): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdateFactory {
    public void zoomTo(float p0) {
    }

    public void newLatLng(LatLng p0) {
    }

    public void newLatLngZoom(LatLng p0, float p1) {
    }
}
