/*
 * Request data object for the video add MTOP call, version 1.0, with both flags on. Unlike the
 * login-scan requests, every field is public and there are no accessors. Strings default to null,
 * and userId and appkey default to 0.
 */
package com.taobao.daldafen.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoVideoAddRequest implements IMTOPDataObject {
    public String API_NAME = "com.taobao.video.add";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String tags = null;
    public String title = null;
    public String coverUrl = null;
    public String uploadId = null;
    public String description = null;
    public long userId = 0;
    public long appkey = 0;

    static {
        ReportUtil.by(-1513634152);
        ReportUtil.by(-350052935);
    }

}
