/*
 * Holds the boolean outcome of the add-group-user call.
 */
package com.taobao.tao.amp.remote.mtop.group.addgroupuser;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupAddGroupUserResponseData implements IMTOPDataObject{
    /**
     * A primitive, so it reads false when never set, which looks the same as an explicit false.
     */
    private boolean result;

    static {
        ReportUtil.by(-1101705778);
        ReportUtil.by(-350052935);
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
