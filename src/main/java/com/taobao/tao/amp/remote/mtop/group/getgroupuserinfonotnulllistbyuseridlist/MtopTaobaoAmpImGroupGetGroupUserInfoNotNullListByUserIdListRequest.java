/*
 * Request body for the batch lookup of group user info by a list of user ids. The caller fills
 * groupUserIdList and, optionally, identityList. The API name, version 2.0 and both the ECODE and
 * session flags already hold defaults, and each can be changed through its setter. No check ties
 * the two lists together or rejects a null or empty list.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest implements IAmpMtopRequest, IMTOPDataObject {

    static {
        ReportUtil.by(259443362);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * Stays 0 until setBizId is called, and is read through the IAmpMtopRequest methods below.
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
     * Ids of the users to look up. The setter stores the caller's list reference, so later changes
     * to that list show up in this request.
     */
    private List<Long> groupUserIdList;

    public List<Long> getGroupUserIdList() {
        return groupUserIdList;
    }

    public void setGroupUserIdList(List<Long> groupUserIdList) {
        this.groupUserIdList = groupUserIdList;
    }

    /**
     * Optional companion list that stays null unless it is set. Nothing here requires it to match
     * groupUserIdList in length or order.
     */
    private List<String> identityList;

    public List<String> getIdentityList() {
        return identityList;
    }

    public void setIdentityList(List<String> identityList) {
        this.identityList = identityList;
    }


    /**
     * MTOP命名空间
     */
    private String API_NAME = "mtop.taobao.amp.im.group.getGroupUserInfoNotNullListByUserIdList";

    /**
     * MTOP版本号
     */
    private String VERSION = "2.0";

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

    /**
     * Stays null unless setCcode is called.
     */
    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }


}
