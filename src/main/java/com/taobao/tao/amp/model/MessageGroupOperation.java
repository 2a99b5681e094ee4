/*
 * Holds the result of a remote group operation: a success flag, an error message, a ccode, a
 * caller context, the request data and the MtopResponse. The error message has no setter and is
 * derived only when a response is set. parseResponse hands the response to that same setter.
 */
package com.taobao.tao.amp.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

public class MessageGroupOperation {
	/**
	 * Stays false until setSuccess is called; setting a response does not change it.
	 */
	private boolean success = false;
	// amp error msg
	private String errorMsg;
	private String ccode;
	private Object context;
	private IMTOPDataObject requestData;
	// mtop api response
	private MtopResponse mtopResponse;

	static {
		ReportUtil.by(-1506063426);
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	public IMTOPDataObject getRequestData() {
		return requestData;
	}

	public void setRequestData(IMTOPDataObject requestData) {
		this.requestData = requestData;
	}

	public MtopResponse getMtopResponse() {
		return mtopResponse;
	}

	/**
	 * The error message is taken from the response only when its retCode contains "DIS". For
	 * example, a retCode holding "DIS" copies getRetMsg(), while any other non-null retCode gives
	 * "". A null response is stored but leaves the previous errorMsg unchanged.
	 */
	public void setMtopResponse(MtopResponse mtopResponse) {
		this.mtopResponse = mtopResponse;
		if (mtopResponse != null) {
			if (mtopResponse.getRetCode() != null
					&& mtopResponse.getRetCode().indexOf("DIS") >= 0) {
				this.errorMsg = mtopResponse.getRetMsg();
			} else {
				this.errorMsg = "";
			}
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * Takes the server's response, as {@link #setMtopResponse(MtopResponse)}.
	 */
	public void parseResponse(MtopResponse mtopResponse) {
		setMtopResponse(mtopResponse);
	}
}
