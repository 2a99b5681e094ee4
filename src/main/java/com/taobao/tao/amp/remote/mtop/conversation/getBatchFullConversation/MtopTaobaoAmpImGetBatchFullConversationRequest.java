/*
 * Carries the inputs of a batch full-conversation call: an endpoint name, a version, two boolean
 * flags and a business id, all preset by field initializers, plus a list of ccode strings that
 * stays null until set. Every member is a plain getter or setter pair, so each value goes out
 * exactly as the caller last stored it, with no checks.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetBatchFullConversationRequest implements IAmpMtopRequest, IMTOPDataObject{

	/**
	 * Not final, so setAPI_NAME can replace the preset name on one instance without touching the
	 * others.
	 */
	private String API_NAME="mtop.taobao.amp.im.getbatchfullconversation";

	private String VERSION="2.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

    private long bizId = 0;

    private List<String> ccodeList;

    static {
        // Runs once, when the class is first initialized, before any instance exists.
        ReportUtil.by(1391310749);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    public long getBizId() {
        return bizId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    public List<String> getCcodeList() {
        return ccodeList;
    }

    public void setCcodeList(List<String> ccodeList) {
        this.ccodeList = ccodeList;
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
}
