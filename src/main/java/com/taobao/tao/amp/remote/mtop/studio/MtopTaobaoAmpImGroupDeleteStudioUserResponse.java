/*
 * Response wrapper for the delete-studio-user call; getData narrows the BaseOutDo return type to
 * the matching data class and returns the value last passed to setData.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupDeleteStudioUserResponse extends BaseOutDo {

    /**
     * Null until setData is called.
     */
    private MtopTaobaoAmpImGroupDeleteStudioUserResponseData     data;

    static {
        ReportUtil.by(-416253910);
    }

    @Override
    public MtopTaobaoAmpImGroupDeleteStudioUserResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoAmpImGroupDeleteStudioUserResponseData data) {
        this.data = data;
    }

}
