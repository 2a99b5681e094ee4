package com.taobao.tao.amp.remote.mtop.relation;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response for the set-relation call; getData always returns null, so no payload is available from
 * this class.
 */
public class MtopTaobaoAmpImSetRelationResponse extends BaseOutDo {

    static {
        ReportUtil.by(1064905751);
    }

    @Override
    public Object getData() {
        return null;

    }

}
