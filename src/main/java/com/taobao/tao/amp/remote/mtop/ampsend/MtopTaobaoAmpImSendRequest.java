/*
 * Request object for the im.send call, carrying one message as an untyped Object plus a business
 * id. Its API name defaults to "mtop.taobao.amp.im.send", its version to "1.0" and both flags to
 * true, and setters can replace each value on this instance. It follows the same shape as the
 * check request but holds a single msg instead of a message type and a sync id list.
 */
package com.taobao.tao.amp.remote.mtop.ampsend;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImSendRequest implements IAmpMtopRequest, IMTOPDataObject {
    static{
        ReportUtil.by(-110661951);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * Typed as Object, so any value is accepted and no shape is checked here; it is null until
     * setMsg is called.
     */
    private Object msg;
    private long bizId = 0;

    private String API_NAME = "mtop.taobao.amp.im.send";
    private String VERSION  = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;



    @Override
    public long getBizId(){
        return bizId;
    }

    @Override
    public void setBizId(long bizId){
        this.bizId = bizId;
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

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }
}
