/*
 * Describes mtop call mtop.mediaplatform.video.livedetail.itemlist.addIntelligentWatch, version
 * 1.0, with neither the ecode nor the session flag set. Its parameters are five longs (itemId,
 * levelOneCat, creatorId, type, liveId) and one String, platform. All longs default to 0 and
 * platform to null. An instance can be passed to NetworkRequest.sendRequest(listener, object).
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformVideoLivedetailItemlistAddIntelligentWatchRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.mediaplatform.video.livedetail.itemlist.addIntelligentWatch";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Each numeric parameter starts at 0, so an unset id is sent as 0 rather than left out.
     */
    private long itemId = 0L;
    private long levelOneCat = 0L;
    private long creatorId = 0L;
    /**
     * A long here, while the messinfo request holds its type as a String.
     */
    private long type = 0L;
    /**
     * liveId
     */
    private long liveId = 0L;
    /**
     * The only String parameter; it stays null unless setPlatform is called.
     */
    private String platform = null;

    public MtopMediaplatformVideoLivedetailItemlistAddIntelligentWatchRequest() {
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

    public long getLevelOneCat() {
        return levelOneCat;
    }

    public void setLevelOneCat(long levelOneCat) {
        this.levelOneCat = levelOneCat;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
