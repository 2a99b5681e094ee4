/*
 * Request object for the deleteAddress MTOP API, version 2.0, with NEED_ECODE and NEED_SESSION
 * both true. It carries the id of the address to delete and its type.
 */
package com.taobao.lifeservice.addrmanager.server;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DeleteAddressParams implements IMTOPDataObject {

	private String API_NAME = "com.taobao.mtop.deliver.deleteAddress";
	private String VERSION = "2.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	/**
	 * No default, so it stays null until setDeliverId is called.
	 */
	private String deliverId;
	/**
	 * Default type. DeleteAddressBusiness keeps it whenever it is given a null addressType.
	 */
	private String addressType = "0";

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

	public String getDeliverId() {
		return deliverId;
	}

	public void setDeliverId(String deliverId) {
		this.deliverId = deliverId;
	}

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

}
