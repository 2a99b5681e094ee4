/*
 * Payload of the update-group-user response, holding a single boolean result that reads false
 * until setResult stores a value.
 */
package com.taobao.tao.amp.remote.mtop.group.updategroupuser;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupUpdateGroupUserResponseData implements IMTOPDataObject {

    private boolean result;

    static {
        ReportUtil.by(-1442874696);
        ReportUtil.by(-350052935);
    }

    public boolean isResult() {
        return this.result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

}
