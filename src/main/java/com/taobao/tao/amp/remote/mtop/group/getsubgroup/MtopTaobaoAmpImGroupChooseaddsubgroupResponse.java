/*
 * Response wrapper for the choose-add-subgroup call, whose payload is a single GroupInfo read
 * through getData(). Unlike the user-info responses, it has no decrypt step.
 */
package com.taobao.tao.amp.remote.mtop.group.getsubgroup;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupChooseaddsubgroupResponse extends BaseOutDo {

    private GroupInfo data;

    static {
        ReportUtil.by(1853072938);
    }

    /**
     * @return the data
     */
    @Override
    public GroupInfo getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(GroupInfo data) {
        this.data = data;
    }

}
