/*
 * Carries the parameters of one location-with-address call as a data object: the API name and
 * version, the ecode and session flags, and the coordinate pair, each with a getter and setter.
 * WlcGetLocationWithDeliverAddressBusiness sets only the coordinates and leaves the other fields
 * at their defaults.
 */
package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class WlcGetLocationWithDeliverAddressRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.wlc.getLocationWithDeliverAddress";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * Both coordinates default to 0 and are sent that way if a setter is never called.
     */
    private double longitude = 0;
    private double latitude = 0;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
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
}
