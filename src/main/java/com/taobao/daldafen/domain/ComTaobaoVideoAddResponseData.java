/*
 * Payload of the video add response: a single public long, result, which reads 0 unless something
 * sets it.
 */
package com.taobao.daldafen.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoVideoAddResponseData implements IMTOPDataObject {

    public long result = 0;

    static {
        ReportUtil.by(-821511902);
        ReportUtil.by(-350052935);
    }

}
