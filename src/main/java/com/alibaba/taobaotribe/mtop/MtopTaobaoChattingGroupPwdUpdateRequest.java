/*
 * Request data object for the Mtop group password update call. Besides the call's API name,
 * version and flags, it carries the group id, the password, whether the password is enabled, an
 * auto-reply text and a flag to clear the auto-reply. Every field is mutable through a getter and
 * setter and none is validated, so callers must fill in the values the call needs before sending.
 */
package com.alibaba.taobaotribe.mtop;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoChattingGroupPwdUpdateRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.chatting.group.pwd.update";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Defaults to false. Its getter is named isIsCleanAutoReply because the field name already
     * starts with "is".
     */
    private boolean isCleanAutoReply = false;

    private String password = null;

    private String groupId = null;

    /**
     * Starts false, so a request built without calling setEnablePassword carries false here.
     */
    private boolean enablePassword = false;

    private String autoReply = null;

    static {
        ReportUtil.by(839014773);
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



    public boolean isIsCleanAutoReply() {
        return isCleanAutoReply;
    }


    public void setIsCleanAutoReply(boolean isCleanAutoReply) {
        this.isCleanAutoReply = isCleanAutoReply;
    }


    public String getPassword() {
        return password;
    }


    public void setPassword(String password) {
        this.password = password;
    }


    public String getGroupId() {
        return groupId;
    }


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    public boolean isEnablePassword() {
        return enablePassword;
    }


    public void setEnablePassword(boolean enablePassword) {
        this.enablePassword = enablePassword;
    }


    public String getAutoReply() {
        return autoReply;
    }


    public void setAutoReply(String autoReply) {
        this.autoReply = autoReply;
    }






}
