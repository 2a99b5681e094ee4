/*
 * Payload of the update-group call, a single boolean result.
 */
package com.taobao.tao.amp.remote.mtop.group.updategroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupUpdateGroupResponseData implements IMTOPDataObject {


    /**
     * Defaults to false, so a reply that never sets result reads the same as an explicit false.
     */
    private boolean result;

    static {
        ReportUtil.by(-2096368766);
        ReportUtil.by(-350052935);
    }

    /**
     * @return the result
     */
    public boolean isResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(boolean result) {
        this.result = result;
    }


}
