/*
 * Response wrapper on the mtop SDK's BaseOutDo. getData overrides the base method with the
 * narrower return type ComTaobaoVideoAddResponseData. The data field is also public, so it can be
 * set without setData.
 */
package com.taobao.daldafen.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoVideoAddResponse extends BaseOutDo {

    public ComTaobaoVideoAddResponseData data;

    static {
        ReportUtil.by(374915416);
    }

    @Override
    public ComTaobaoVideoAddResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoVideoAddResponseData data) {
        this.data = data;
    }

}
