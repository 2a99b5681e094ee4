/*
 * Holds one config entry as public string fields: key, business id and sub-id, type, subtype,
 * version and content. The ids and version are strings here but longs in the request, so comparing
 * them needs a conversion.
 */
package com.taobao.tao.amp.remote.mtop.config;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetconfigResponseData implements IMTOPDataObject {
    public String  configKey;
    public String  bizId;
    public String  bizSubId;
	public String  type;
    public String  subType;
    public String  version;
	public String  content;

    static {
        ReportUtil.by(596556085);
        ReportUtil.by(-350052935);
    }
}
