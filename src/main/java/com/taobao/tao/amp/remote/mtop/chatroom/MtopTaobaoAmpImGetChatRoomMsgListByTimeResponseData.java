/*
 * Payload of the getChatRoomMsgListByTime response: a list of messages, each a map of field names
 * to untyped values, plus an isEnd flag.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetChatRoomMsgListByTimeResponseData implements IMTOPDataObject {
    static{
        ReportUtil.by(-419466172);
        ReportUtil.by(-350052935);
    }

	public ArrayList<Map<String, Object>> msgList = null;
	public boolean isEnd;
}
