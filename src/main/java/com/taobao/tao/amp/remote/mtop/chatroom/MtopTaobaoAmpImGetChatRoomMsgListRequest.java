/*
 * Request object for the getChatRoomMsgList call. It has the same fields and defaults as the
 * getChatRoomMsgIdList request, apart from the API name.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetChatRoomMsgListRequest implements IAmpMtopRequest, IMTOPDataObject {
    static{
        ReportUtil.by(-1827242278);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * These are public fields with no setters, so callers assign ccode, pageSize, msgId and isOld
     * directly. Only bizId is private and goes through the IAmpMtopRequest accessors.
     */
    public String ccode = null;
    public long  pageSize = 0;
    public long  msgId = 0;
    private long bizId = 0;
    public boolean isOld = false;

    public String API_NAME   = "mtop.taobao.amp.im.getChatRoomMsgList";
    public String VERSION    = "1.0";
    public boolean NEED_ECODE   = true;
    public boolean NEED_SESSION = true;



    @Override
    public long getBizId(){
        return bizId;
    }

    @Override
    public void setBizId(long bizId){
        this.bizId = bizId;
    }
}
