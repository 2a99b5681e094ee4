/*
 * Response wrapper for the studio group user list call; getData narrows the BaseOutDo return type
 * to the list data class and returns whatever setData last stored.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponse extends BaseOutDo {

    /**
     * Null until setData is called, so getData can return null.
     */
    private MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponseData     data;

    static {
        ReportUtil.by(-1174942936);
    }

    @Override
    public MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponseData data) {
        this.data = data;
    }

}
