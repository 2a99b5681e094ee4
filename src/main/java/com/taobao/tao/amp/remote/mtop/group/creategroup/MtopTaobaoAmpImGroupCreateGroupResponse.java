/*
 * Wraps the create-group reply by extending BaseOutDo and narrowing getData to the typed data
 * object. That object stays null until setData assigns it.
 */
package com.taobao.tao.amp.remote.mtop.group.creategroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupCreateGroupResponse extends BaseOutDo {

    private MtopTaobaoAmpImGroupCreateGroupResponseData data;

    static {
        ReportUtil.by(-843072238);
    }

    @Override
    public MtopTaobaoAmpImGroupCreateGroupResponseData getData() {
        return this.data;
    }
    public void setData(MtopTaobaoAmpImGroupCreateGroupResponseData data) {
        this.data = data;
    }

}
