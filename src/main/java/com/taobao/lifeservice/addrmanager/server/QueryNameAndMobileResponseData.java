package com.taobao.lifeservice.addrmanager.server;

/**
 * The payload of QueryNameAndMobileResponse: the user's full name and phone number.
 */
public class QueryNameAndMobileResponseData {
    public String fullname;
    public String phone;
}
