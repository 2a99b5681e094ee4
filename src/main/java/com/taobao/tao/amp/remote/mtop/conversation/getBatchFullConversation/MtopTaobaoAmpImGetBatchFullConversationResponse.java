/*
 * Typed response wrapper for the batch full-conversation call, extending BaseOutDo and holding one
 * response-data object.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGetBatchFullConversationResponse extends BaseOutDo {
    private MtopTaobaoAmpImGetBatchFullConversationResponseData data;

    static {
        ReportUtil.by(233894131);
    }

    /**
     * Narrows the inherited return type so callers need no cast; returns null until setData runs.
     */
    @Override
    public MtopTaobaoAmpImGetBatchFullConversationResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoAmpImGetBatchFullConversationResponseData data) {
        this.data = data;
    }
}
