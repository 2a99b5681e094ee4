/*
 * Response wrapper extending BaseOutDo whose getData narrows the return type to the
 * update-group-user data class, returning whatever setData last stored.
 */
package com.taobao.tao.amp.remote.mtop.group.updategroupuser;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupUpdateGroupUserResponse extends BaseOutDo {

    /**
     * Null until setData is called, so callers of getData must handle null.
     */
    private MtopTaobaoAmpImGroupUpdateGroupUserResponseData     data;

    static {
        ReportUtil.by(-1561608722);
    }

    @Override
    public MtopTaobaoAmpImGroupUpdateGroupUserResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoAmpImGroupUpdateGroupUserResponseData data) {
        this.data = data;
    }

}
