package com.alibaba.icbu.app.seller.atm.data;

/**
 * A friend request with the contact who sent it (null until it is known).
 */
public class InsItem {
    private SysFrdReq request;
    private ContactInfo contact;

    public SysFrdReq getRequest() {
        return request;
    }

    public void setRequest(SysFrdReq request) {
        this.request = request;
    }

    public ContactInfo getContact() {
        return contact;
    }

    public void setContact(ContactInfo contact) {
        this.contact = contact;
    }
}
