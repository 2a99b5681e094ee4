/*
 * Payload of the getChatRoomMsgIdList response, holding only a public list of message id strings.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetChatRoomMsgIdListResponseData implements IMTOPDataObject {
    static{
        ReportUtil.by(242498459);
        ReportUtil.by(-350052935);
    }

	/**
	 * No initializer, so the list is null until assigned.
	 */
	public ArrayList<String> msgIdList;
}
