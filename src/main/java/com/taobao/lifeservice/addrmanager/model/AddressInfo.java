package com.taobao.lifeservice.addrmanager.model;

import java.io.Serializable;

/**
 * A delivery address being added or edited: who receives it, the phone, the address text, its
 * city, area and division code, the post code, and the id the server gave it.
 */
public class AddressInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String deliverId;
    public String fullName;
    public String mobile;
    public String addressDetail;
    public String city;
    public String area;
    public String divisionCode;
    public String post;

    @Override
    public String toString() {
        return "AddressInfo{deliverId=" + deliverId + ", fullName=" + fullName + ", mobile=" + mobile
                + ", addressDetail=" + addressDetail + ", city=" + city + ", area=" + area
                + ", divisionCode=" + divisionCode + ", post=" + post + "}";
    }
}
