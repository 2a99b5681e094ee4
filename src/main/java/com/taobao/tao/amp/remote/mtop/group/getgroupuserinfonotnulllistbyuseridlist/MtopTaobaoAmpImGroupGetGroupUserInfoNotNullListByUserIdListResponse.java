/*
 * Outer wrapper for the batch user-info call, where data holds a ResponseData that carries the
 * GroupUserInfo list. This class has no decrypt of its own, so callers reach decrypt() through
 * getData(), which returns null until setData is called.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse extends BaseOutDo {


    private MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData data;

    static {
        ReportUtil.by(-494256498);
    }

    /**
     * @return the data
     */
    @Override
    public MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData data) {
        this.data = data;
    }


}
