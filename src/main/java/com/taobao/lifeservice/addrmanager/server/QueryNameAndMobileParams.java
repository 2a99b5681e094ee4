/*
 * Request description for the name-and-mobile query: an API name, a version and two flags, all
 * preset by field initializers and open to change through setters. It carries no request fields
 * beyond these, so a new instance is ready to send as is.
 */
package com.taobao.lifeservice.addrmanager.server;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryNameAndMobileParams implements IMTOPDataObject {

	private String API_NAME = "mtop.taobao.wlc.getNamaAndMobile";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	
	public QueryNameAndMobileParams(){
		
	}
	
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String api_name) {
		API_NAME = api_name;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String version) {
		VERSION = version;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean need_ecode) {
		NEED_ECODE = need_ecode;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean need_session) {
		NEED_SESSION = need_session;
	}
}
