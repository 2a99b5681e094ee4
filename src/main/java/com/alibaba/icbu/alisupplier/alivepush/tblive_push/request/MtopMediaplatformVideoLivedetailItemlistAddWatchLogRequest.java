/*
 * Describes mtop call mtop.mediaplatform.video.livedetail.itemlist.addWatchLog, version 1.0, with
 * neither the ecode nor the session flag set. Its parameters are alVer and clientVersion as
 * Strings, and creatorId and liveId as longs. An instance can be passed to
 * NetworkRequest.sendRequest(listener, object).
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformVideoLivedetailItemlistAddWatchLogRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.mediaplatform.video.livedetail.itemlist.addWatchLog";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Starts as null, as does clientVersion; both are filled only through their setters.
     */
    private String alVer = null;
    /**
     * Numeric here, matching the intelligent-watch request but not the livedetail and messinfo
     * requests, which use a String.
     */
    private long creatorId = 0L;
    private String clientVersion = null;
    /**
     * Defaults to 0 until setLiveId is called.
     */
    private long liveId = 0L;

    public MtopMediaplatformVideoLivedetailItemlistAddWatchLogRequest() {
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

    public String getAlVer() {
        return alVer;
    }

    public void setAlVer(String alVer) {
        this.alVer = alVer;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }
}
