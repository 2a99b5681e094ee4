/*
 * Request data object for the Mtop call that fetches a group's base statistics with authorization.
 * It holds the call's API name, version and flags, plus the group id, the user id, and a start and
 * an end statistics date. TbTribeDataPresenter fills in groupId and userId, sets both dates to the
 * same eight-digit day, and turns NEED_ECODE on before sending.
 */
package com.alibaba.taobaotribe.mtop;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoChattingGroupStatBaseStatInfoWithAuthRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.chatting.group.stat.BaseStatInfoWithAuth";
    private String VERSION = "1.0";
    /**
     * Defaults to false, unlike the other request classes here; TbTribeDataPresenter sets it to
     * true on every request it builds.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String startStatDate = null;

    private String groupId = null;

    /**
     * Zero until setUserId is called; as a primitive it can never be null.
     */
    private long userId = 0L;

    private String endStatDate = null;

    static {
        ReportUtil.by(1286593262);
        ReportUtil.by(-350052935);
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }

    public String getStartStatDate() {
        return startStatDate;
    }

    public void setStartStatDate(String startStatDate) {
        this.startStatDate = startStatDate;
    }


    public String getGroupId() {
        return groupId;
    }


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getEndStatDate() {
        return endStatDate;
    }

    public void setEndStatDate(String endStatDate) {
        this.endStatDate = endStatDate;
    }
   
}
