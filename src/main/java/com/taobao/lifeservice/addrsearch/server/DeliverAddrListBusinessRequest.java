/*
 * Request object for the delivery-address list API. It carries the API name, version and the
 * encode and session flags next to the query parameters storeid, maxCount and business.
 * DeliverAddrBusiness fills it and hands it to RemoteBusiness.build. The getters and setters are
 * plain field accessors.
 */
package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DeliverAddrListBusinessRequest implements IMTOPDataObject{
    private String API_NAME = "mtop.taobao.wlc.getDeliverAddrListByUserIdAndStoreId";
    private String VERSION = "1.0";
    
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
	/**
	 * Stays 0 when DeliverAddrBusiness receives a storeId of 0 or less.
	 */
	private long storeid = 0;
	private long maxCount = 0;
	private int business = 0;
	
	public DeliverAddrListBusinessRequest()
	{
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

	public long getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(long maxCount) {
		this.maxCount = maxCount;
	}

	public long getStoreid() {
		return storeid;
	}

	public void setStoreid(long storeid) {
		this.storeid = storeid;
	}

	/**
	 * @return the business
	 */
	public int getBusiness() {
		return business;
	}

	/**
	 * @param business the business to set
	 */
	public void setBusiness(int business) {
		this.business = business;
	}

}
