/*
 * Describes one call to the mtop API "mtop.taobao.amp.im.group.deleteStudioUser", version "1.0",
 * identified by a long groupUserId, a ccode string and a bizId. The API name, version and the
 * NEED_ECODE and NEED_SESSION flags start at the defaults shown and can be overridden per instance
 * through setters. Values are stored exactly as given, with no validation.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupDeleteStudioUserRequest implements IAmpMtopRequest,
                                                       IMTOPDataObject {

    static {
        ReportUtil.by(-292229754);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    private String API_NAME = "mtop.taobao.amp.im.group.deleteStudioUser";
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

    /**
     * Starts at 0 and stays 0 unless setGroupUserId is called; any long is accepted.
     */
    private long groupUserId = 0;

    /**
     * Null by default; setCcode stores the string as given, null or empty included.
     */
    private String ccode = null;

    public long getGroupUserId() {
        return this.groupUserId;
    }

    public void setGroupUserId(long groupUserId) {
        this.groupUserId = groupUserId;
    }

    public String getCcode() {
        return this.ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }
    /**
     * Defaults to 0; read and written through the overridden IAmpMtopRequest accessors.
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
