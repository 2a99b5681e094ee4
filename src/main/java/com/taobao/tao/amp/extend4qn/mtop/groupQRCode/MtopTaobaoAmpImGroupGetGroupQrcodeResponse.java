/*
 * Response wrapper for the group QR code fetch. It extends BaseOutDo and exposes the typed payload
 * through getData, which overrides the base accessor with a covariant return type.
 */
package com.taobao.tao.amp.extend4qn.mtop.groupQRCode;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupQrcodeResponse extends BaseOutDo {

    /**
     * Null until setData is called.
     */
    private MtopTaobaoAmpImGroupGetGroupQrcodeResponseData data;

    static {
        ReportUtil.by(2054212491);
    }

    @Override
    public MtopTaobaoAmpImGroupGetGroupQrcodeResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupGetGroupQrcodeResponseData data) {
        this.data = data;
    }

}
