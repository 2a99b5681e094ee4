/*
 * Response wrapper for the getChatRoomMsgIdList call. getData narrows BaseOutDo's return type to
 * MtopTaobaoAmpImGetChatRoomMsgIdListResponseData and returns null until setData is called.
 */
package com.taobao.tao.amp.remote.mtop.chatroom;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGetChatRoomMsgIdListResponse extends BaseOutDo {
    static{
        ReportUtil.by(1230137425);
    }

	private MtopTaobaoAmpImGetChatRoomMsgIdListResponseData data;

	@Override
	public MtopTaobaoAmpImGetChatRoomMsgIdListResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGetChatRoomMsgIdListResponseData data) {
		this.data = data;

	}
}
