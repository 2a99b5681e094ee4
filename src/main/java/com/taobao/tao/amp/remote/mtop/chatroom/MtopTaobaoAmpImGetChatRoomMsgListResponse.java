/*
 * Response wrapper for the getChatRoomMsgList call. getData narrows BaseOutDo's return type to
 * MtopTaobaoAmpImGetChatRoomMsgListResponseData and returns null until setData is called.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGetChatRoomMsgListResponse extends BaseOutDo {
    static{
        ReportUtil.by(-757001898);
    }

	private MtopTaobaoAmpImGetChatRoomMsgListResponseData data;

	@Override
	public MtopTaobaoAmpImGetChatRoomMsgListResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGetChatRoomMsgListResponseData data) {
		this.data = data;
	}
}
