/*
 * A parameter object for one mtop request: the API name, the version and the session and ecode
 * flags sit beside the request's own values uid, ccode and bizId, all as plain mutable fields.
 */
package com.taobao.tao.amp.remote.mtop.updatetoread;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImUpdateToReadRequest implements IAmpMtopRequest,IMTOPDataObject{
	/**
	 * This is an instance field with a setter, so each request can be pointed at another API name;
	 * VERSION and the two flags work the same way.
	 */
	private String	API_NAME		= "mtop.taobao.amp.im.updateToRead";

	private String	VERSION			= "1.0";

	private boolean	NEED_ECODE		= true;
	
	private boolean	NEED_SESSION	= true;

	/**
	 * Both numeric ids start at 0 and ccode starts at null until a setter runs.
	 */
	private long	uid				= 0;


	private String ccode    =null;
	
	private long   bizId	=0;

	static {
		ReportUtil.by(-1041491281);
		ReportUtil.by(-350052935);
		ReportUtil.by(1591523959);
	}

	/**
	 * Of the shown members, bizId is the only value whose accessors override IAmpMtopRequest.
	 */
	@Override
    public long getBizId() {
        return bizId;
    }
    @Override
    public void setBizId(long bizId) {
        this.bizId = bizId;
    }
	
   
	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

}
