/*
 * Wraps the delete-group reply, extending BaseOutDo and narrowing getData to the typed result
 * object. That object is null until setData is called.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupDeleteGroupResponse extends BaseOutDo {

    private MtopTaobaoAmpImGroupDeleteGroupResponseData data;

    static {
        ReportUtil.by(1019844724);
    }

    @Override
    public MtopTaobaoAmpImGroupDeleteGroupResponseData getData() {
        return this.data;
    }
    public void setData(MtopTaobaoAmpImGroupDeleteGroupResponseData data) {
        this.data = data;
    }

}
