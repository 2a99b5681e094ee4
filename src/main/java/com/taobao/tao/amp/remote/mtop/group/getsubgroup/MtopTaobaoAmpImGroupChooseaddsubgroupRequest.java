package com.taobao.tao.amp.remote.mtop.group.getsubgroup;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for the chooseaddsubgroup call. Unlike the group user info requests it uses VERSION 1.0.
 * Besides the MTOP settings it carries no call-specific parameter, only bizId and ccode.
 */
public class MtopTaobaoAmpImGroupChooseaddsubgroupRequest implements IAmpMtopRequest, IMTOPDataObject {

    static {
        // Runs once at class load. The last two values are the same as in the other request
        // classes here.
        ReportUtil.by(-80478330);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * Stays 0 unless it is set through IAmpMtopRequest.
     */
    private long bizId = 0L;

    @Override
    public long getBizId() {
        return bizId;
    }

    @Override
    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    /**
     * MTOP命名空间
     */
    private String API_NAME = "mtop.taobao.amp.im.group.chooseaddsubgroup";

    /**
     * MTOP版本号
     */
    private String VERSION = "1.0";

    /**
     * MTOP专有数据，默认为true
     */
    private boolean NEED_ECODE = true;

    /**
     * MTOP标识用户身份，默认为true
     */
    private boolean NEED_SESSION = true;

    /**
     * 客户端ccode，默认为null
     */
    private String ccode = null;

    /**
     * @return the API_NAME
     */
    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * @param API_NAME the API_NAME to set
     */
    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    /**
     * @return the VERSION
     */
    public String getVERSION() {
        return VERSION;
    }

    /**
     * @param VERSION the VERSION to set
     */
    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    /**
     * @return the NEED_ECODE
     */
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    /**
     * @param NEED_ECODE the NEED_ECODE to set
     */
    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    /**
     * @return the NEED_SESSION
     */
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    /**
     * @param NEED_SESSION the NEED_SESSION to set
     */
    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }


}
