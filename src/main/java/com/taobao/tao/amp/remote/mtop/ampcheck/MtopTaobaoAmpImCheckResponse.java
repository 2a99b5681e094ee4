/*
 * Response wrapper for the im.check call. It extends BaseOutDo and narrows getData to return
 * MtopTaobaoAmpImCheckResponseData, which is null until setData stores one.
 */
package com.taobao.tao.amp.remote.mtop.ampcheck;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImCheckResponse extends BaseOutDo {
    static{
        ReportUtil.by(1222222297);
    }

    private MtopTaobaoAmpImCheckResponseData data;

    @Override
    public MtopTaobaoAmpImCheckResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoAmpImCheckResponseData data) {
        this.data = data;

    }
}
