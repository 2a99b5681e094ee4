/*
 * Request object for editing an address. It has the same shape as the add request plus deliverId,
 * which picks the address to change. The four uppercase fields are read-only, so every request
 * names the editAddress API at version 2.0 with both flags set. The payload fields stay null, and
 * deliverId 0, until set.
 */
package com.taobao.lifeservice.addrmanager.server;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Changes a delivery address of the signed-in user; the API name follows the delete call's.
 */
public class EditAddressParams implements IMTOPDataObject {

    private String API_NAME = "com.taobao.mtop.deliver.editAddress";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * This is a long, while AddressInfo holds deliverId as a String, so a caller must convert it
     * before setting it.
     */
    private long deliverId;
    private String fullName;
    private String mobile;
    private String addressDetail;
    /**
     * Strings, as in the add request, passed through without parsing.
     */
    private String longitude;
    private String latitude;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public long getDeliverId() {
        return deliverId;
    }

    public void setDeliverId(long deliverId) {
        this.deliverId = deliverId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
