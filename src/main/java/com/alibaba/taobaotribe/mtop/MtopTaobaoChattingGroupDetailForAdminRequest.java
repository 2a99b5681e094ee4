/*
 * Request data object for the Mtop admin group-detail call. The API name, version and ecode and
 * session flags describe the call, and groupId is its one business parameter. Every value sits in
 * a mutable field with a plain getter and setter, so any of them can be changed per request.
 */
package com.alibaba.taobaotribe.mtop;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoChattingGroupDetailForAdminRequest implements IMTOPDataObject{
    private String API_NAME = "mtop.taobao.chatting.group.detail.for.admin";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Stays null until setGroupId is called; nothing here checks it.
     */
    private String groupId = null;

    static {
        ReportUtil.by(-1908136340);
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


    public String getGroupId() {
        return groupId;
    }


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }




}
