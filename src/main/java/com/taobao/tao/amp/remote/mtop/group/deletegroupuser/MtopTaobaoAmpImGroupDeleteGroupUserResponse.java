/*
 * Wraps the delete-group-user reply by extending BaseOutDo and overriding getData with the typed
 * result object. That object stays null until setData assigns it.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroupuser;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupDeleteGroupUserResponse extends BaseOutDo {

    private MtopTaobaoAmpImGroupDeleteGroupUserResponseData data;

    static {
        ReportUtil.by(-127431254);
    }

    @Override
    public MtopTaobaoAmpImGroupDeleteGroupUserResponseData getData() {
        return this.data;
    }
    public void setData(MtopTaobaoAmpImGroupDeleteGroupUserResponseData data) {
        this.data = data;
    }

}
