/*
 * Extends the group operation result with a remote conversation payload. The payload is stored
 * through its setter, next to the inherited success flag, error text and response.
 */
package com.taobao.tao.amp.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class MessageConversationOperation extends MessageGroupOperation {

	static {
		ReportUtil.by(-609081010);
	}

    private com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData mRemoteConversationData;

    public void setRemoteConversationData(com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData value) {
        mRemoteConversationData = value;
    }
}
