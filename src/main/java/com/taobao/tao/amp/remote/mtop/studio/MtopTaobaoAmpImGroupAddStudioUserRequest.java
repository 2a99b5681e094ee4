/*
 * Describes one call to the mtop API "mtop.taobao.amp.im.group.addStudioUser", version "1.0",
 * carrying an untyped groupUserInfo payload and a bizId. The API name, version and the NEED_ECODE
 * and NEED_SESSION flags (both true by default) are instance fields with setters, so one request
 * object can be redirected without affecting others.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupAddStudioUserRequest implements IAmpMtopRequest,
                                                       IMTOPDataObject {

    static {
        ReportUtil.by(-385988246);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * Declared as Object, so the setter takes any value; it holds null until set.
     */
    private Object groupUserInfo;

    public String getAPI_NAME() {
        return API_NAME;
    }

    private String API_NAME = "mtop.taobao.amp.im.group.addStudioUser";
    public String getVERSION() {
        return VERSION;
    }

    private String VERSION = "1.0";
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    private boolean NEED_ECODE = true;
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    private boolean NEED_SESSION = true;

    public Object getGroupUserInfo() {
        return this.groupUserInfo;
    }

    public void setGroupUserInfo(Object groupUserInfo) {
        this.groupUserInfo = groupUserInfo;
    }
    /**
     * Defaults to 0; exposed only through the overridden IAmpMtopRequest getter and setter.
     */
    private long bizId = 0;

    @Override
    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    @Override
    public long getBizId() {
        return bizId;
    }

    public void setAPI_NAME(String apiName){
        this.API_NAME = apiName;
    }

    public void setVERSION(String version){
        this.VERSION = version;
    }

    public void setNEED_ECODE(boolean needEcode) {
        this.NEED_ECODE = needEcode;
    }

    public void setNEED_SESSION(boolean needSession) {
        this.NEED_SESSION = needSession;
    }
}
