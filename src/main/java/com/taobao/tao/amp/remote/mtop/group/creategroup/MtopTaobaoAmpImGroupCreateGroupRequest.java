/*
 * Carries the request for the create-group call: an API name, a version, two boolean flags, an
 * untyped group-info value, a user-list string and bizId. Every field has a plain getter and
 * setter with no validation. The initializers supply defaults that a caller can override per
 * object before the request is used.
 */
package com.taobao.tao.amp.remote.mtop.group.creategroup;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupCreateGroupRequest implements IAmpMtopRequest, IMTOPDataObject {
    /**
     * These values are mutable per instance, so setAPI_NAME and setVERSION affect only this
     * object; both flags default to true.
     */
    private String API_NAME = "mtop.taobao.amp.im.group.createGroup";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * groupInfo is declared as Object, so setGroupInfo accepts any value and callers must cast
     * what getGroupInfo returns; it has no initializer and starts null.
     */
    private Object groupInfo;
    /**
     * The user list starts null and is stored as one string with no parsing. bizId is a primitive
     * long, so an unset value reads as 0.
     */
    private String groupUserInfoListJson = null;
    private long bizId = 0;

    static {
        // Runs once at class load, passing fixed integers to ReportUtil.by; the last two match
        // those in the other request classes.
        ReportUtil.by(940927902);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    public long getBizId() {
        return bizId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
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

    public Object getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(Object groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getGroupUserInfoListJson() {
        return groupUserInfoListJson;
    }

    public void setGroupUserInfoListJson(String groupUserInfoListJson) {
        this.groupUserInfoListJson = groupUserInfoListJson;
    }



}
