package com.taobao.lifeservice.addrmanager.server;

/**
 * The payload of AddNewAddressResponse: the id of the new address.
 */
public class AddNewAddressResponseData {
    public String addressId;
}
