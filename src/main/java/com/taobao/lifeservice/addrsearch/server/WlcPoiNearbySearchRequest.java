/*
 * MTOP request body for places around a point. The upper-case fields fix the API name, version and
 * ECODE/SESSION flags with getters only. Longitude, latitude, count and extensions are set by the
 * caller before the request goes out.
 */
package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Looks up the places around a position, at most count of them.
 * The API name follows the request's own name and the tree's other wlc poi calls.
 */
public class WlcPoiNearbySearchRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.wlc.poi.nearbySearch";
    private String VERSION = "1.0";
    /**
     * Both false: no ECODE and no login session are asked for this call.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Defaults to 0.0 like latitude, so an unset pair sends the point 0,0.
     */
    private double longitude;
    private double latitude;
    /**
     * The most places to return; left unset it stays 0.
     */
    private long count;
    /**
     * Defaults to false when not set.
     */
    private boolean extensions;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean isExtensions() {
        return extensions;
    }

    public void setExtensions(boolean extensions) {
        this.extensions = extensions;
    }
}
