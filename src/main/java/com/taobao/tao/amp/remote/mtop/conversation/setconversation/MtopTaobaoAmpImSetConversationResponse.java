/*
 * Typed response wrapper for the set-conversation call, holding a single RemoteConversationData.
 */
package com.taobao.tao.amp.remote.mtop.conversation.setconversation;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImSetConversationResponse extends BaseOutDo {

    private RemoteConversationData data;

    static {
        ReportUtil.by(-32805855);
    }

    /**
     * Narrows the return type of BaseOutDo's getData so callers need no cast; it is null until
     * setData is called.
     */
    @Override
    public RemoteConversationData getData() {
        return this.data;
    }

    public void setData(RemoteConversationData data) {
        this.data = data;
    }
}
