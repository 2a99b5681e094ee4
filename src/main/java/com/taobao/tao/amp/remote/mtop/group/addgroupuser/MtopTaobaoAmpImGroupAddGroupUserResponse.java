/*
 * Typed response wrapper for the add-group-user call, holding one response-data object.
 */
package com.taobao.tao.amp.remote.mtop.group.addgroupuser;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupAddGroupUserResponse extends BaseOutDo {
    private MtopTaobaoAmpImGroupAddGroupUserResponseData data;

    static {
        ReportUtil.by(-366834684);
    }

    /**
     * Narrows the return type of getData so callers reach the boolean result without a cast; it is
     * null until setData is called.
     */
    @Override
    public MtopTaobaoAmpImGroupAddGroupUserResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupAddGroupUserResponseData data) {
        this.data = data;
    }
}
