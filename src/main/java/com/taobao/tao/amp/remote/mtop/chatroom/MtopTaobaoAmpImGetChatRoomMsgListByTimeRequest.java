/*
 * Request object for the getChatRoomMsgListByTime call. It takes a time value, chat room code,
 * page size, isOld flag and business id. Unlike the other chat room requests, it keeps every field
 * private and exposes each one through a getter and setter. The API name defaults to
 * "mtop.taobao.amp.im.getChatRoomMsgListByTime" and the version to "1.0", with both flags true.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetChatRoomMsgListByTimeRequest implements IAmpMtopRequest, IMTOPDataObject {
    static{
        ReportUtil.by(-936567242);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * time and pageSize start at 0 and ccode at null; nothing here checks them before the request
     * is used.
     */
    private long time = 0;
    private String ccode = null;
    private long  pageSize = 0;
    private long bizId = 0;
    /**
     * Its accessor pair is isIsOld and setIsOld, built from the full field name isOld.
     */
    private boolean isOld = false;

    private String API_NAME   = "mtop.taobao.amp.im.getChatRoomMsgListByTime";
    private String VERSION    = "1.0";
    private boolean NEED_ECODE   = true;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }


    @Override
    public long getBizId(){
        return bizId;
    }

    @Override
    public void setBizId(long bizId){
        this.bizId = bizId;
    }

    public boolean isIsOld() {
        return isOld;
    }

    public void setIsOld(boolean isOld) {
        this.isOld = isOld;
    }
}
