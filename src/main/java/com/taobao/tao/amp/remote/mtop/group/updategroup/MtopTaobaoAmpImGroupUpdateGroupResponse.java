/*
 * Wrapper for the update-group call, where data holds a ResponseData whose boolean result reports
 * the outcome. getData() returns null until setData is called, so callers check it before reading
 * result.
 */
package com.taobao.tao.amp.remote.mtop.group.updategroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupUpdateGroupResponse extends BaseOutDo {


    private MtopTaobaoAmpImGroupUpdateGroupResponseData data;

    static {
        ReportUtil.by(1188572088);
    }

    /**
     * @return the data
     */
    @Override
    public MtopTaobaoAmpImGroupUpdateGroupResponseData getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(MtopTaobaoAmpImGroupUpdateGroupResponseData data) {
        this.data = data;
    }


}
