/*
 * Carries the parameters of a batch conversation lookup: an API name and version, two flags, a
 * business id and a list of ccodes. A caller fills the fields through the setters and passes the
 * instance on.
 */
package com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetBatchConversationRequest implements IAmpMtopRequest,IMTOPDataObject {

    private String API_NAME = "mtop.taobao.amp.im.getBatchConversation";
    private String VERSION  = "1.0";
    private boolean NEED_ECODE   = true;
    private boolean NEED_SESSION = true;
    /**
     * Starts null; the setter stores the caller's list by reference, so later changes to that list
     * show through this request.
     */
    private List<String> ccodeList;
	private long bizId = 0;

    static {
        ReportUtil.by(538220219);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

	/**
	 * getBizId and setBizId override IAmpMtopRequest, so code that holds only the interface can
	 * reach the business id.
	 */
	@Override
	public long getBizId() {
		return this.bizId;
	}

    @Override
    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    public List<String> getCcodeList() {
        return ccodeList;
    }

    public void setCcodeList(List<String> ccodeList) {
        this.ccodeList = ccodeList;
    }

    /**
     * The API name and version are mutable fields with defaults, not constants.
     */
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
