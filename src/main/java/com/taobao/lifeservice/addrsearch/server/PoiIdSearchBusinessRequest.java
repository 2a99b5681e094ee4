/*
 * Holds the parameters of one id-lookup call as a plain data object. The API name, version and the
 * ecode and session flags sit beside the id as instance fields with getters and setters. Changing
 * them changes which endpoint and version this request names.
 */
package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PoiIdSearchBusinessRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.wlc.poi.poiIdSearch";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * Stays null until setId is called; getPoiInfo only builds this object for a non-null id.
     */
    private String id = null;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
