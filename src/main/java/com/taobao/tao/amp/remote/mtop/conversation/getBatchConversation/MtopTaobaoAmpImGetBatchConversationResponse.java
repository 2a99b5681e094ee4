/*
 * Extends BaseOutDo with one typed payload, the batch conversation result, held in a private field
 * and returned by getData.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGetBatchConversationResponse  extends BaseOutDo {


    private MtopTaobaoAmpImGetBatchConversationResponseData data;

    static {
        ReportUtil.by(-442108523);
    }

    /**
     * Overrides the base getData with the narrower payload type, so callers need no cast.
     */
    @Override
    public MtopTaobaoAmpImGetBatchConversationResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGetBatchConversationResponseData data) {
        this.data = data;
    }

   
}
