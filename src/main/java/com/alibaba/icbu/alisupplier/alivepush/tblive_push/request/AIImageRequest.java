/*
 * Describes mtop call mtop.mediaplatform.live.AIImage, version 2.0, with neither the ecode nor the
 * session flag set. Its parameters are the item and live ids, two image URLs and a timestamp. An
 * instance can be passed to NetworkRequest.sendRequest(listener, object), which builds the remote
 * call from it.
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AIImageRequest implements IMTOPDataObject {

    /**
     * The name and version identify the remote API, so changing them through the setters points
     * the same fields at a different call.
     */
    private String API_NAME = "mtop.mediaplatform.live.AIImage";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * itemId
     */
    private long itemId = 0L;
    /**
     * animate图片算法结果
     */
    private String animateAlgUrl = null;
    /**
     * animate得到的结果，例如（gif/jpg)
     */
    private String animateUrl = null;
    /**
     * liveId
     */
    private long liveId = 0L;
    /**
     * 时间戳
     */
    private long timestamp = 0L;

    /**
     * Every parameter starts at 0 or null, so the caller fills in what the call needs before
     * sending it.
     */
    public AIImageRequest() {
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

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getAnimateAlgUrl() {
        return animateAlgUrl;
    }

    public void setAnimateAlgUrl(String animateAlgUrl) {
        this.animateAlgUrl = animateAlgUrl;
    }

    public String getAnimateUrl() {
        return animateUrl;
    }

    public void setAnimateUrl(String animateUrl) {
        this.animateUrl = animateUrl;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Nothing in this class sets the time, so timestamp stays 0 unless this setter is called.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
