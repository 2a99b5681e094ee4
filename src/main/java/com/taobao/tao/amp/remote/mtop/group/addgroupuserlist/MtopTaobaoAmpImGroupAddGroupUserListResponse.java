/*
 * Wraps the add-group-user-list reply: it extends BaseOutDo and overrides getData with a narrower
 * return type. That field stays null until setData is called.
 */
package com.taobao.tao.amp.remote.mtop.group.addgroupuserlist;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupAddGroupUserListResponse extends BaseOutDo {

    private MtopTaobaoAmpImGroupAddGroupUserListResponseData data;

    static {
        ReportUtil.by(-742202780);
    }

    @Override
    public MtopTaobaoAmpImGroupAddGroupUserListResponseData getData() {
        return this.data;
    }
    public void setData(MtopTaobaoAmpImGroupAddGroupUserListResponseData data) {
        this.data = data;
    }

}
