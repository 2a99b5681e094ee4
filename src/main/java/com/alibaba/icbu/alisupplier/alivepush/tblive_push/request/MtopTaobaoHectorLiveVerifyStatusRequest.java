/*
 * Describes mtop call mtop.taobao.hector.live.verify.status, version 1.0, with the ecode and
 * session flags both true. Its parameters are the numeric liveId and the String ticketId. An
 * instance can be passed to NetworkRequest.sendRequest(listener, object).
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoHectorLiveVerifyStatusRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.hector.live.verify.status";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Defaults to 0 and ticketId to null, so both must be set before sending.
     */
    private long liveId = 0L;
    private String ticketId = null;

    public MtopTaobaoHectorLiveVerifyStatusRequest() {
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

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
