/*
 * Carries the parameters of a create-conversation call: an API name and version, two flags, then a
 * name, target user id, type, business id and an untyped ext value. A caller builds an instance,
 * sets the fields it needs through the setters and passes it on.
 */
package com.taobao.tao.amp.remote.mtop.conversation.createcvs;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImCreateConversationRequest implements IAmpMtopRequest,IMTOPDataObject {

    /**
     * The API name and version are mutable fields with defaults, so one instance can be pointed
     * elsewhere through the setters.
     */
    private String API_NAME = "mtop.taobao.amp.im.createConversation";
    private String VERSION  = "1.0";
    /**
     * Both flags start true and change only through their setters.
     */
    private boolean NEED_ECODE   = true;
    private boolean NEED_SESSION = true;
    private String name = null;
    /**
     * targetUserId and bizId default to 0 and name and type to null, so a getter on a field never
     * set returns that default.
     */
    private long targetUserId =0;
    private String type =null;
	private long bizId = 0;
	/**
	 * Typed as Object, so any value can be set; nothing here checks its shape.
	 */
	private Object ext;

    static {
        ReportUtil.by(-879418100);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

	public Object getExt() {
		return ext;
	}

	public void setExt(Object ext) {
		this.ext = ext;
	}

   
}
