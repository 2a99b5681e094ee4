/*
 * Holds the single GroupUserInfo record returned by the not-null user-info call. Its decrypt()
 * reuses the static decrypt routine of the plain user-info response on that record.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnull;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo.MtopTaobaoAmpImGroupGetGroupUserInfoResponse;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse extends BaseOutDo {

    private GroupUserInfo data;

    static {
        ReportUtil.by(-148163204);
    }

    @Override
    public GroupUserInfo getData() {
        return data;
    }

    public void setData(GroupUserInfo data) {
        this.data = data;
    }

    /**
     * Passes data on as it is, even when null, and returns this so the call can be chained.
     */
    public MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse decrypt() {
        MtopTaobaoAmpImGroupGetGroupUserInfoResponse.decrypt(data);
        return this;
    }

}
