/*
 * Response wrapper for the join-by-QR-code call. It extends BaseOutDo and narrows getData to the
 * typed payload that holds the join result.
 */
package com.taobao.tao.amp.extend4qn.mtop.groupQRCode;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupInGroupByQrcodeResponse extends BaseOutDo {

    /**
     * Null until setData is called.
     */
    private MtopTaobaoAmpImGroupInGroupByQrcodeResponseData data;

    static {
        ReportUtil.by(1383686285);
    }

    @Override
    public MtopTaobaoAmpImGroupInGroupByQrcodeResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupInGroupByQrcodeResponseData data) {
        this.data = data;
    }

}
