/*
 * Response for the msg action call; getData always returns null here, so this class exposes no
 * payload to callers.
 */
package com.taobao.tao.amp.remote.mtop.msgaction;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImMsgActionResponse extends BaseOutDo {

    static {
        ReportUtil.by(-1254110905);
    }

    @Override
    public Object getData() {
        return null;
    }

}
