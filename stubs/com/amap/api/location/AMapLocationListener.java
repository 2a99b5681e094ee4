/*
 * Stand-in for the AMap location SDK (com.amap.api.location): the fix comes from Android's own
 * LocationManager (last known position of any provider); the address, when asked for, from
 * Android's Geocoder. No request goes to the map service.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
