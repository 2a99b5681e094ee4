/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.maps2d): a plain replacement that lets the
 * program's code run; written from what its callers use. No map tiles are drawn: the view is an empty
 * frame and the map keeps its camera position and tells its listeners when the camera moves.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/** A camera move: a new centre, a new zoom, or both (null / NaN leave that part as it is). */
public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
