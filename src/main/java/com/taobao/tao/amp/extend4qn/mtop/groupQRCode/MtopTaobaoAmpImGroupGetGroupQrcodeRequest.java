/*
 * Parameter holder for the MTOP call that fetches a group QR code, version 2.0 of the
 * getGroupQrcode API. It carries the API name, version, the encode and session flags and the ccode
 * value, each read and written through plain getters and setters. It implements both
 * IAmpMtopRequest and IMTOPDataObject, so AMP request code and MTOP code can both accept it.
 */
package com.taobao.tao.amp.extend4qn.mtop.groupQRCode;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupQrcodeRequest implements IAmpMtopRequest, IMTOPDataObject{

    /**
     * Defaults target version 2.0 of the API, and both flags start true. ccode stays null until
     * setCcode is called.
     */
    private String API_NAME = "mtop.taobao.amp.im.group.getGroupQrcode";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String ccode = null;

    static {
        ReportUtil.by(-1875105275);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * No biz id is stored: getBizId returns 0 on every call, and setBizId discards its argument.
     */
    @Override
    public long getBizId() {
        return 0;
    }

    @Override
    public void setBizId(long bizId) {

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

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }
}
