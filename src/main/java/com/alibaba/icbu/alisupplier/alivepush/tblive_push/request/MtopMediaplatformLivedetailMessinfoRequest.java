/*
 * Describes mtop call mtop.mediaplatform.livedetail.messinfo, version 1.0, with the ecode and
 * session flags both true. Besides the descriptor fields it holds six parameters: the longs s,
 * liveId and n, and the Strings creatorId, accountStays and type. Long parameters default to 0 and
 * String ones to null. An instance can be passed to NetworkRequest.sendRequest(listener, object).
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLivedetailMessinfoRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.mediaplatform.livedetail.messinfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private long s = 0L;
    /**
     * Carried as a String here, while the watch-log requests hold creatorId as a long.
     */
    private String creatorId = null;
    private String accountStays = null;
    private String type = null;
    /**
     * A long here, unlike the String liveId of the livedetail request, so callers holding one form
     * must convert it.
     */
    private long liveId = 0L;
    private long n = 0L;

    public MtopMediaplatformLivedetailMessinfoRequest() {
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

    public long getS() {
        return s;
    }

    public void setS(long s) {
        this.s = s;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getAccountStays() {
        return accountStays;
    }

    public void setAccountStays(String accountStays) {
        this.accountStays = accountStays;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public long getN() {
        return n;
    }

    public void setN(long n) {
        this.n = n;
    }
}
