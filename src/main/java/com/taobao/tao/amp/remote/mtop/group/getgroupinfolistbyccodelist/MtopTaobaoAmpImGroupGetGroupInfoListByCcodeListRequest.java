/*
 * Carries the parameters for the remote call that asks for group information by a list of ccode
 * values. The caller fills bizId and ccodeList. The API name, version 1.0 and both flags start
 * from fixed defaults and are read back through the getters. The reply is modelled by the Response
 * and ResponseData classes of this package.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest implements
        IAmpMtopRequest, IMTOPDataObject {

    static {
        ReportUtil.by(-1899467584);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * Starts at 0 until setBizId is called, and is stored without any range check.
     */
    private long bizId = 0;

    @Override
    public long getBizId() {
        return bizId;
    }

    @Override
    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * show up here. A null or empty list passes through unchecked.
     */
    private List<String> ccodeList;

    public List<String> getCcodeList() {
        return ccodeList;
    }

    public void setCcodeList(List<String> ccodeList) {
        this.ccodeList = ccodeList;
    }

    /**
     * These four are instance fields with setters, not constants, so one request object can be
     * pointed at another API name or version. Each new object starts from the defaults shown.
     */
    private String API_NAME = "mtop.taobao.amp.im.group.getGroupInfoListByCcodeList";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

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

}
