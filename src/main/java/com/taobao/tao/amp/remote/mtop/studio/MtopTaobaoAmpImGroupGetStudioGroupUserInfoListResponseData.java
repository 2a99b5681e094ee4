/*
 * Payload of the studio group user list response, wrapping a List of GroupUserInfo. The getter
 * returns the stored list reference directly, so changes made by a caller show up in this object.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponseData implements IMTOPDataObject {

    /**
     * Null until setResult is called; distinct from an empty list, so callers must check for both.
     */
    private List<GroupUserInfo> result;

    static {
        ReportUtil.by(359553778);
        ReportUtil.by(-350052935);
    }

    public List<GroupUserInfo> getResult() {
        return this.result;
    }

    public void setResult(List<GroupUserInfo> result) {
        this.result = result;
    }

}
