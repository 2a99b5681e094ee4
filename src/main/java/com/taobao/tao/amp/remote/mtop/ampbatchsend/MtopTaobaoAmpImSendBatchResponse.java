/*
 * Wraps the batch-send reply and hands back its payload. Unlike the nickname-lookup response,
 * getData applies no check and may return null.
 */
package com.taobao.tao.amp.remote.mtop.ampbatchsend;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImSendBatchResponse extends BaseOutDo {
    private MtopTaobaoAmpImSendBatchResponseData data;

    static {
        ReportUtil.by(104336489);
    }

    @Override
    public MtopTaobaoAmpImSendBatchResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoAmpImSendBatchResponseData data) {
        this.data = data;
    }
}
