/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.maps2d): a plain replacement that lets the
 * program's code run; written from what its callers use. No map tiles are drawn: the view is an empty
 * frame and the map keeps its camera position and tells its listeners when the camera moves.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
