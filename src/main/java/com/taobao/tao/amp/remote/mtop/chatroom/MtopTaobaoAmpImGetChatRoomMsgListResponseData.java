/*
 * Payload of the getChatRoomMsgList response, shaped like the by-time payload. It holds a list of
 * maps from field names to untyped values, null until assigned, and an isEnd flag.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetChatRoomMsgListResponseData implements IMTOPDataObject {
    static{
        ReportUtil.by(1858918944);
        ReportUtil.by(-350052935);
    }

	public ArrayList<Map<String, Object>> msgList = null;
	public boolean isEnd;
}
