/*
 * Carries the inputs for an add-group-user call: a preset endpoint name, version, two flags and a
 * business id, plus an untyped groupUserInfo payload. Every member is a plain accessor, so values
 * travel exactly as the caller set them.
 */
package com.taobao.tao.amp.remote.mtop.group.addgroupuser;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupAddGroupUserRequest implements IAmpMtopRequest, IMTOPDataObject {
    private String API_NAME="mtop.taobao.amp.im.group.addGroupUser";

    private String VERSION="1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Stays 0 unless setBizId is called.
     */
    private long bizId = 0;

    static {
        ReportUtil.by(1233385068);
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

    /**
     * Declared after the accessors but initialized like any other field; as an Object it accepts
     * any value and is null until setGroupUserInfo is called.
     */
    private Object groupUserInfo;

    public Object getGroupUserInfo() {
        return groupUserInfo;
    }

    public void setGroupUserInfo(Object groupUserInfo) {
        this.groupUserInfo = groupUserInfo;
    }
}
