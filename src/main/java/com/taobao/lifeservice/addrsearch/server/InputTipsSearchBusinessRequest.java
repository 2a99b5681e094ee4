/*
 * MTOP request body. The four upper-case fields carry the API name, version and ECODE/SESSION
 * flags; each has a getter and no setter, so every instance keeps the values written here. key,
 * city and the point make up the query and are set by the caller before sending.
 */
package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for place-name tips for what the user types, near a point in a city; the API name follows the tree's other wlc poi calls.
 */
public class InputTipsSearchBusinessRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.wlc.poi.inputTips";
    private String VERSION = "1.0";
    /**
     * With both flags false, the call asks for neither ECODE nor a login session.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * The text the user has typed so far.
     */
    private String key;
    private String city;
    /**
     * Unset coordinates stay 0.0, so set both longitude and latitude, or the request carries the
     * point 0,0.
     */
    private double longitude;
    private double latitude;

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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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
