/*
 * Request object for the nearby-deliver-address query. Besides a preset API name, version and two
 * flags, it holds a longitude, a latitude and an address id, which the business class sets before
 * sending. All three start null and stay null unless a setter runs.
 */
package com.taobao.lifeservice.addrmanager.server;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryNearbyDeliverAddrParams implements IMTOPDataObject {

	private String API_NAME = "mtop.taobao.wlc.getNearbyDeliverAddrByUserId";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * Boxed types keep an unset value as null instead of 0.
	 */
	private Double longitude = null;// 经度
	private Double latitude = null;// 纬度
	/**
	 * Boxed so an unset id is null rather than 0.
	 */
	private Long addressid = null;
	
	public QueryNearbyDeliverAddrParams(){
		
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
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Long getAddressid() {
		return addressid;
	}
	public void setAddressid(Long addressid) {
		this.addressid = addressid;
	}
	
}
