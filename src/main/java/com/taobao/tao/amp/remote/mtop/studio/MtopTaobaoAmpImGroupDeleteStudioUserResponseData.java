/*
 * Response payload for the delete-studio-user call; it declares no fields and so carries no
 * values.
 */
package com.taobao.tao.amp.remote.mtop.studio;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupDeleteStudioUserResponseData implements IMTOPDataObject {

    static {
        ReportUtil.by(1822734068);
        ReportUtil.by(-350052935);
    }

}
