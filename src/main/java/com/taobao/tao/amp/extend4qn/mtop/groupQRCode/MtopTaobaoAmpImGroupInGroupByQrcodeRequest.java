/*
 * Parameter holder for the MTOP call that joins a group through a scanned QR code, version 1.0 of
 * the inGroupByQrcode API. Unlike the getGroupQrcode request, it implements only IMTOPDataObject
 * and not IAmpMtopRequest, so it has no biz id accessors. Every field is set through a plain
 * setter.
 */
package com.taobao.tao.amp.extend4qn.mtop.groupQRCode;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupInGroupByQrcodeRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.amp.im.group.inGroupByQrcode";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * qrcodeKey starts null. groupUserInfo is typed as Object, so any value can be set and nothing
     * here checks its type.
     */
    private String qrcodeKey = null;
    private Object groupUserInfo;

    static {
        ReportUtil.by(1982590147);
        ReportUtil.by(-350052935);
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getQrcodeKey() {
        return qrcodeKey;
    }

    public void setQrcodeKey(String qrcodeKey) {
        this.qrcodeKey = qrcodeKey;
    }

    public Object getGroupUserInfo() {
        return groupUserInfo;
    }

    public void setGroupUserInfo(Object groupUserInfo) {
        this.groupUserInfo = groupUserInfo;
    }
}
