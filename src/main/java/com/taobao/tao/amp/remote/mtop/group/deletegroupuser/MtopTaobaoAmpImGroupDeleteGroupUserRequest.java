/*
 * Carries the request for the delete-group-user call: an API name, a version, two boolean flags, a
 * group user id, a ccode and bizId. Each has a plain getter and setter with no validation. The
 * initializers act as defaults that a caller overrides per object before the request is used.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroupuser;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupDeleteGroupUserRequest implements IAmpMtopRequest, IMTOPDataObject {
    /**
     * API name and version are mutable instance fields, so setAPI_NAME and setVERSION change them
     * for this object only; both flags default to true.
     */
    private String API_NAME = "mtop.taobao.amp.im.group.deleteGroupUser";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * groupUserId and bizId are primitive longs that default to 0, so an id that was never set
     * reads the same as an explicit 0; ccode defaults to null.
     */
    private long groupUserId = 0;
    private String ccode = null;
    private long bizId = 0;
    static {
        // Runs once at class load and passes fixed integers to ReportUtil.by; the second and third
        // also appear in the other request classes.
        ReportUtil.by(-144365562);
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

    public long getGroupUserId() {
        return groupUserId;
    }

    public void setGroupUserId(long groupUserId) {
        this.groupUserId = groupUserId;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }


}
