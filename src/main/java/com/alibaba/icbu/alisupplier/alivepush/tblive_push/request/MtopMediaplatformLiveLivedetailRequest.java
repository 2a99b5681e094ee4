/*
 * Describes mtop call mtop.mediaplatform.live.livedetail, version 3.0, with session set and ecode
 * not set. Its parameters are extendJson, creatorId, liveId and isDuke. Here liveId and creatorId
 * are Strings, whereas most other requests in this package carry ids as longs. An instance can be
 * passed to NetworkRequest.sendRequest(listener, object).
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLiveLivedetailRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.mediaplatform.live.livedetail";
    private String VERSION = "3.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * Starts as null; only the setter below fills it.
     */
    private String extendJson = null;
    private String creatorId = null;
    /**
     * liveId
     */
    private String liveId = null;
    /**
     * isDuke has no getter or setter, so every instance carries the string "true".
     */
    private String isDuke = "true";

    public MtopMediaplatformLiveLivedetailRequest() {
    }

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

    public String getExtendJson() {
        return extendJson;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getLiveId() {
        return liveId;
    }

    /**
     * Takes the id as text, so a numeric id held elsewhere as a long must be converted before it
     * is set.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
