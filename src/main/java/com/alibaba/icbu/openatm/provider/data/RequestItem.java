package com.alibaba.icbu.openatm.provider.data;

/**
 * A friend request with the profile of who sent it (null until it is known).
 */
public class RequestItem {
    private RequestData request;
    private ContactInfo contact;

    public RequestData getRequest() {
        return request;
    }

    public void setRequest(RequestData request) {
        this.request = request;
    }

    public ContactInfo getContact() {
        return contact;
    }

    public void setContact(ContactInfo contact) {
        this.contact = contact;
    }
}
