/*
 * Response wrapper for the im.send call. getData overrides BaseOutDo's method with the narrower
 * MtopTaobaoAmpImSendResponseData type and returns null until setData is called.
 */
package com.taobao.tao.amp.remote.mtop.ampsend;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImSendResponse extends BaseOutDo {
    static{
        ReportUtil.by(917380687);
    }

    private MtopTaobaoAmpImSendResponseData data;

    @Override
    public MtopTaobaoAmpImSendResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoAmpImSendResponseData data) {
        this.data = data;

    }
}
