/*
 * Holds the single boolean outcome of the delete-group reply, with a plain getter and setter.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupDeleteGroupResponseData implements IMTOPDataObject{
    /**
     * A primitive boolean defaults to false, so an object whose setter was never called reads as
     * false.
     */
    private boolean result;

    static {
        ReportUtil.by(348168766);
        ReportUtil.by(-350052935);
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
