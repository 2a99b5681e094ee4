/*
 * Carries the list of GroupUserInfo records from the batch call. It can run the single-user
 * decrypt routine over each entry by reusing the static method of the plain user-info response.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo.MtopTaobaoAmpImGroupGetGroupUserInfoResponse;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData implements IMTOPDataObject {

    private List<GroupUserInfo> result;

    static {
        ReportUtil.by(-13849768);
        ReportUtil.by(-350052935);
    }


    /**
     * @return the result
     */
    public List<GroupUserInfo> getResult() {
        return result;
    }


    /**
     * @param result the result to set
     */
    public void setResult(List<GroupUserInfo> result) {
        this.result = result;
    }

    public MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData decrypt() {
        // A null list is skipped, so decrypt() on a reply without result simply returns this. Each
        // element is passed on as it is, including a null one.
        if (result != null) {
            for (GroupUserInfo info : result) {
                MtopTaobaoAmpImGroupGetGroupUserInfoResponse.decrypt(info);
            }
        }
        return this;
    }


}
