/*
 * Request object for the getChatRoomMsgByIdList call, identified by a chat room code and a list of
 * message ids.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetChatRoomMsgByIdListRequest implements IAmpMtopRequest, IMTOPDataObject {
    static{
        ReportUtil.by(568067880);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * Like the other id-list and msg-list chat room requests, ccode, msgIdList and the API fields
     * are public with no accessors, so callers assign them directly. Only bizId is private and
     * reached through getBizId and setBizId.
     */
    public String ccode = null;
    public List<String> msgIdList = null;
    private long bizId = 0;

    public String API_NAME   = "mtop.taobao.amp.im.getChatRoomMsgByIdList";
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
