/*
 * Holds the batch-send result as a list of per-message reply objects of the single-send type.
 */
package com.taobao.tao.amp.remote.mtop.ampbatchsend;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.ampsend.MtopTaobaoAmpImSendResponseData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImSendBatchResponseData implements IMTOPDataObject {
    /**
     * result stays null until setResult is called, so a missing list and an empty one are
     * different cases.
     */
    private List<MtopTaobaoAmpImSendResponseData> result;

    static {
        ReportUtil.by(-650505293);
        ReportUtil.by(-350052935);
    }

    public List<MtopTaobaoAmpImSendResponseData> getResult() {
        return result;
    }

    public void setResult(List<MtopTaobaoAmpImSendResponseData> result) {
        this.result = result;
    }
}
