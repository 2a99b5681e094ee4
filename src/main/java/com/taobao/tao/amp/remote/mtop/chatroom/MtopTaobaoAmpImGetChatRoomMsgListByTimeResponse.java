/*
 * Response wrapper for the getChatRoomMsgListByTime call. getData narrows BaseOutDo's return type
 * to the matching response data class and stays null until setData stores one.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGetChatRoomMsgListByTimeResponse extends BaseOutDo {
    static{
        ReportUtil.by(1084120442);
    }

	private MtopTaobaoAmpImGetChatRoomMsgListByTimeResponseData data;

	@Override
	public MtopTaobaoAmpImGetChatRoomMsgListByTimeResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGetChatRoomMsgListByTimeResponseData data) {
		this.data = data;
	}
}
