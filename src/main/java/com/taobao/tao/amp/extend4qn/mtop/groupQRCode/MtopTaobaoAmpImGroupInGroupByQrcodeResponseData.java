/*
 * Payload of the join-by-QR-code response, holding only a Boolean result.
 */
package com.taobao.tao.amp.extend4qn.mtop.groupQRCode;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupInGroupByQrcodeResponseData implements IMTOPDataObject {

    /**
     * The result is boxed, so it stays null until set, and unboxing it while null throws
     * NullPointerException.
     */
    private Boolean result = null;

    static {
        ReportUtil.by(-1095977513);
        ReportUtil.by(-350052935);
    }

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

}
