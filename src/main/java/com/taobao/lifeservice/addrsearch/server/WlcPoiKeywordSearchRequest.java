package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Searches places by keyword within a city, one page of results at a time.
 * The API name follows the request's own name and the tree's other wlc poi calls.
 */
public class WlcPoiKeywordSearchRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.wlc.poi.keywordSearch";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String key;
    private String city;
    private int offset;
    private int page;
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

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isExtensions() {
        return extensions;
    }

    public void setExtensions(boolean extensions) {
        this.extensions = extensions;
    }
}
