/*
 * Describes one call to the mtop API "mtop.taobao.amp.im.group.getStudioGroupUserInfoList",
 * version "1.0", with index, size and ccode parameters plus a bizId. The API name, version and the
 * NEED_ECODE and NEED_SESSION flags (both true) are per-instance defaults that setters can
 * replace. Its response data class exposes a List of GroupUserInfo through getResult.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetStudioGroupUserInfoListRequest implements IAmpMtopRequest,
                                                       IMTOPDataObject {

    static {
        ReportUtil.by(1345864392);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    private String API_NAME = "mtop.taobao.amp.im.group.getStudioGroupUserInfoList";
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
     * Starts at 0; setIndex stores any long unchanged, negative values included.
     */
    private long index = 0;

    /**
     * Null by default; setCcode stores the string as given.
     */
    private String ccode = null;

    /**
     * Starts at 0, so a request sent without setSize carries size 0; no range is enforced.
     */
    private long size = 0;

    public long getIndex() {
        return this.index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getCcode() {
        return this.ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }
    /**
     * Defaults to 0 until setBizId is called through the IAmpMtopRequest contract.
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
