package com.taobao.tao.amp.remote.mtop.group.updategroup;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for the updateGroup call at VERSION 1.0. Unlike the other requests here it has no ccode
 * field.
 */
public class MtopTaobaoAmpImGroupUpdateGroupRequest implements IAmpMtopRequest, IMTOPDataObject {

    static {
        // Runs once at class load, like the other request classes.
        ReportUtil.by(1283559480);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    // behavior部分的参数
    private long bizId = 0L;

    @Override
    public long getBizId() {
        return bizId;
    }

    @Override
    public void setBizId(long bizId) {
        this.bizId = bizId;
    }
    // behavior部分的参数


    /**
     * MTOP命名空间
     */
    private String API_NAME = "mtop.taobao.amp.im.group.updateGroup";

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
     * Typed as Object, so any value is accepted and nothing here checks it. It is null until set.
     * It is stored by reference, so later changes to the passed object are visible here.
     */
    private Object groupInfo;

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

    /**
     * @return the groupInfo
     */
    public Object getGroupInfo() {
        return groupInfo;
    }

    /**
     * @param groupInfo the groupInfo to set
     */
    public void setGroupInfo(Object groupInfo) {
        this.groupInfo = groupInfo;
    }


}
