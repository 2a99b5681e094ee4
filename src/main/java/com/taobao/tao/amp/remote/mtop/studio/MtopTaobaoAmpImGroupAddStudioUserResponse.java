/*
 * Response wrapper for the add-studio-user call; getData narrows the BaseOutDo return type to the
 * matching data class and returns whatever setData stored.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupAddStudioUserResponse extends BaseOutDo {

    /**
     * Null until setData is called.
     */
    private MtopTaobaoAmpImGroupAddStudioUserResponseData     data;

    static {
        ReportUtil.by(972200134);
    }

    @Override
    public MtopTaobaoAmpImGroupAddStudioUserResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoAmpImGroupAddStudioUserResponseData data) {
        this.data = data;
    }

}
