/*
 * Extends BaseOutDo with one RemoteConversationData payload for the created conversation, exposed
 * through a getData override that narrows the return type so callers need no cast.
 */
package com.taobao.tao.amp.remote.mtop.conversation.createcvs;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImCreateConversationResponse  extends BaseOutDo {

    private RemoteConversationData data;

    static {
        ReportUtil.by(-1439223452);
    }

	@Override
	public RemoteConversationData getData() {
		return data;
	}

	public void setData(RemoteConversationData data) {
		this.data = data;
	}


}
